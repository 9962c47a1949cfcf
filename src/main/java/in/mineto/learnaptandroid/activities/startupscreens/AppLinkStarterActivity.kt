package `in`.mineto.learnaptandroid.activities.startupscreens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/*
 * Forwards the data of an incoming app link to the splash screen,
 * starting it in a fresh task.
 */

class AppLinkStarterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appLinkIntent = Intent(this, SplashActivity::class.java)
        val dataURI: Uri? = this.intent.data
        appLinkIntent.putExtra("URI_APP_LINK", dataURI)
        appLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        appLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(appLinkIntent)
        finish()

    }

}
