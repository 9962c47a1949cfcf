/*
 * Holds one shared string constant, the key for the WhatsApp chat integration.
 */
package `in`.mineto.learnaptandroid.coremodule.utilities

class TMConstants {
    companion object {
        const val INTEGRATION_WHATSAPP_CHAT = "whatsapp_chat"
    }
}
