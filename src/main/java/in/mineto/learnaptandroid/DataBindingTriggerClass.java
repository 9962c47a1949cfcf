/*
 * Empty class that declares no fields or methods.
 */
package in.mineto.learnaptandroid;

public class DataBindingTriggerClass {
}
