package uk.co.norsanor.aberdeenmosque

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

/**
 * Zakat calculator: ten amounts, a to i added and j deducted, sent to CalcResultActivity as the
 * string extras "a" to "j".
 */
class ZakatActivity : ToolbarActivity() {

    /**
     * mapOf keeps insertion order, so the extras and the reset both go from a to j.
     */
    private val fields = mapOf(
        "a" to R.id.a, "b" to R.id.b, "c" to R.id.c, "d" to R.id.d, "e" to R.id.e,
        "f" to R.id.f, "g" to R.id.g, "h" to R.id.h, "i" to R.id.i, "j" to R.id.j,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zakat)
        setToolbar("Zakat Calculator")

        findViewById<Button>(R.id.calculate).setOnClickListener {
            val intent = Intent(this, CalcResultActivity::class.java)
            // CalcResultActivity parses every extra as a number, so an empty field is sent as "0".
            for ((key, id) in fields) {
                // For example, an empty field b is sent as "b" = "0".
                intent.putExtra(key, findViewById<EditText>(id).text.toString().ifEmpty { "0" })
            }
            startActivity(intent)
        }
        // After a reset, calculating sends "0" for all ten extras.
        findViewById<Button>(R.id.reset).setOnClickListener {
            for (id in fields.values) {
                findViewById<EditText>(id).text.clear()
            }
        }
    }
}
