/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each incoming message goes to a new
 * TmFcmOnMessageReceivedProcessor, and each refreshed token goes through sendRegistrationToServer.
 * That method posts the token to the backend only when it is non-null and the stored session
 * status equals 1. The upload is asynchronous, and its callback only logs the outcome.
 * currentFcmToken reads a token from shared storage under "KEY_FCM_TOKEN", but nothing in this
 * file writes that key.
 */
package `in`.mineto.learnaptandroid.coremodule.models.fcm

import android.content.Context
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import com.google.gson.JsonObject

import `in`.mineto.learnaptandroid.coremodule.models.User
import `in`.mineto.learnaptandroid.coremodule.utilities.AppStorageAgent
import `in`.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper

import java.io.IOException

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class TmFirebaseMessagingService : FirebaseMessagingService() {

    companion object {

        @JvmStatic
        fun currentFcmToken(context: Context): String? {
            return AppStorageAgent.getSharedStoredString("KEY_FCM_TOKEN", context)
        }

        /**
         * Any exception from User.getSessionStatus is swallowed and counted as an inactive
         * session, so a failed lookup skips the upload instead of crashing the caller.
         */
        private fun isSessionContinue(context: Context): Boolean {
            var isSessionActive = false
            try {
                if (User.getSessionStatus(context) == 1) {
                    isSessionActive = true
                }
            } catch (e: Exception) {
            }

            return isSessionActive
        }

        @JvmStatic
        fun sendRegistrationToServer(context: Context, token: String?) {
            if (token == null) return

            // Session not active/continue, do not save token to server.
            if (!isSessionContinue(context)) return

            Log.i("DEBUG", "sendRegistrationToServer: sending token")
            try {
                val retroApiService = RetrofitHelper.getRetrofitService(context)
                // The call returns at once and the result arrives later in the callback. Success
                // and failure only log, so a failed upload is not retried here.
                retroApiService.registerDeviceToken(token, object : Callback<JsonObject> {
                    override fun success(jsonObject: JsonObject?, response: Response) {
                        Log.w("DEBUG", "Token saved on server!")
                    }

                    override fun failure(error: RetrofitError) {
                        Log.w("DEBUG", "Failed to save token on server!")
                    }
                })
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

        override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("DEBUG", "From: " +
                remoteMessage.from
        )
        // A fresh processor is built for each message, with this service as its Context.
        val processor = TmFcmOnMessageReceivedProcessor(this, remoteMessage)
        processor.process()
    }

    override fun onNewToken(token: String) {
        // save token to server.

        Log.d("DEBUG", "Refreshed token received")

        // The token is passed straight through. If no session is active at this moment, it is
        // dropped rather than kept for later.
        sendRegistrationToServer(
                this, token)
    }
    }
