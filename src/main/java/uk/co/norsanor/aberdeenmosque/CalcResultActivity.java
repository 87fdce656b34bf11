/*
 * Shows a zakat result in a dialog-sized window. It reads ten numeric string extras from the
 * launching intent, adds the first nine, subtracts the tenth, and shows that total and 2.5% of it
 * in pounds. The window closes through the pay button, the toolbar's close icon or back; the last
 * two use a fade transition.
 */
package uk.co.norsanor.aberdeenmosque;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CalcResultActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String SILVER_VALUE = "silver_value";
    public static final String GOLD_VALUE = "gold_value";
    String nisaabData;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calc_result_window);

        // The window is sized to 80% of screen width and 40% of height; a 1080x1920 display gives
        // 864x768, with the casts dropping any fraction.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        getWindow().setLayout((int) (width * 0.80), (int) (height * 0.40));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_close_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Result");

        // getExtras() must be non-null and each key a to j must hold a number string, since
        // Double.valueOf below throws on null or unparsable text.
        String a = getIntent().getExtras().getString("a");
        String b = getIntent().getExtras().getString("b");
        String c = getIntent().getExtras().getString("c");
        String d = getIntent().getExtras().getString("d");
        String e = getIntent().getExtras().getString("e");
        String f = getIntent().getExtras().getString("f");
        String g = getIntent().getExtras().getString("g");
        String h = getIntent().getExtras().getString("h");
        String i = getIntent().getExtras().getString("i");
        String j = getIntent().getExtras().getString("j");

        // For example, nine values summing to 1000 with j of 200 give a total of 800.
        double total = Double.valueOf(a) + Double.valueOf(b) + Double.valueOf(c) + Double.valueOf(d) + Double.valueOf(e) + Double.valueOf(f) + Double.valueOf(g) + Double.valueOf(h) + Double.valueOf(i) - Double.valueOf(j);
        String totalValue = "Total Value: \u00A3" + String.format("%.2f", total);
        // This is 2.5% of the total, rounded to two places by the format, so 800 gives 20.00.
        String result = String.format("%.2f", (total * .025));

        TextView TOTALVALUE = findViewById(R.id.total_value);
        TextView RESULT = findViewById(R.id.result);

        TOTALVALUE.setText(totalValue);
        RESULT.setText("Zakat Due: \u00A3" + result);

        Button payZakat = findViewById(R.id.pay);
        payZakat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The pay button only finishes the activity.
        if (v.getId() == R.id.pay) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar navigation icon, which is set to a close icon above, so
        // tapping it dismisses the window with a fade.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
