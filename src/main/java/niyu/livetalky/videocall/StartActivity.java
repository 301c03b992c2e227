/*
 * Builds a vertical layout from two gender buttons, both made by one helper. Each listener
 * captures its own gender value, saves it, and then opens ConnectActivity, so the value is written
 * before that screen starts.
 */
package niyu.livetalky.videocall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The start of the app: the user picks a gender, stored under "selectgender" in
 * "selectgenderpref" for ConnectActivity, which it then starts.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(genderButton(R.string.male, "male"));
        layout.addView(genderButton(R.string.female, "female"));
        setContentView(layout);
    }

    private Button genderButton(int textId, final String gender) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the gender is stored before ConnectActivity is
                // launched on the next line.
                getSharedPreferences("selectgenderpref", MODE_PRIVATE).edit()
                        .putString("selectgender", gender).commit();
                // StartActivity is not finished, so it stays under ConnectActivity on the back
                // stack.
                startActivity(new Intent(StartActivity.this, ConnectActivity.class));
            }
        });
        return button;
    }
}
