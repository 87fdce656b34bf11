package uk.co.norsanor.aberdeenmosque

import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * A screen under the app's toolbar (layout custom_toolbar): a back arrow that closes it with a fade,
 * and its title.
 */
open class ToolbarActivity : AppCompatActivity() {

    fun setToolbar(title: String) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_24)
        setSupportActionBar(toolbar)
        // The title goes in custom_title, so the action bar's own title is hidden. This must run
        // after setContentView, which supplies both views.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.custom_title).text = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            // The fade replaces the default closing animation; it has to follow finish().
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        return super.onOptionsItemSelected(item)
    }
}
