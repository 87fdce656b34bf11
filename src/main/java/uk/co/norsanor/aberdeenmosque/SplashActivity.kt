package uk.co.norsanor.aberdeenmosque

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher: opens the menu. Started from a push message's notification with the extras "title" and
 * "body", it shows the message first and opens the menu once it is dismissed.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        val body = intent.getStringExtra("body")
        // Either extra alone is enough to show the dialog. The menu opens only on dismissal,
        // whether that comes from OK, back or a tap outside.
        if (title == null && body == null) {
            openMenu()
        } else {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton("OK", null)
                .setOnDismissListener { openMenu() }
                .show()
        }
    }

    private fun openMenu() {
        startActivity(Intent(this, GridMenuActivity::class.java))
        // Finishing here means back from the menu leaves the app rather than returning here.
        finish()
    }
}
