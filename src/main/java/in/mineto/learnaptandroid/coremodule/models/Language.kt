/*
 * Holds a language's numeric id, which is -1 until set, and its name.
 */
package `in`.mineto.learnaptandroid.coremodule.models

class Language
{
	var id: Int = -1
	lateinit var name: String
}
