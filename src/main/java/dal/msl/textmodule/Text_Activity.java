package dal.msl.textmodule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevex.tattoo.onmyphoto.maker.R;

/**
 * Text entry for the editor. It gets the text item's values as extras, shows the "text" one in an
 * edit field, and on done returns RESULT_OK with the same extras and the typed text. Back cancels.
 */
public class Text_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // The extras must be present, or getString throws.
        final Bundle extras = getIntent().getExtras();
        final EditText editText = findViewById(R.id.edit_text);
        editText.setText(extras.getString("text"));
        findViewById(R.id.btn_text_done).setOnClickListener(view -> {
            // The same bundle goes back, so every value the editor sent returns unchanged except
            // the text.
            extras.putString("text", editText.getText().toString());
            setResult(RESULT_OK, new Intent().putExtras(extras));
            finish();
        });
    }
}
