/*
 * Checks the typed answer before anything is shared or started, then hands it on and closes. Since
 * it finishes itself, Back from the next screen returns to whatever opened this one.
 */
package com.nortevan.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;

/**
 * The answer typed instead of spoken: it joins AppConstants.names and goes on to
 * RecordedAnswerActivity with the same extras as a spoken answer.
 */
public class EnterPetAnswerTextActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pet_answer_text);
        final EditText edtAnswer = findViewById(R.id.edtAnswer);

        findViewById(R.id.ImgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so an answer of only spaces, such as "   ",
                // becomes "" and is refused with the error message.
                String answer = edtAnswer.getText().toString().trim();
                if (answer.isEmpty()) {
                    AppUtils.showMessage(EnterPetAnswerTextActivity.this, R.string.error_pet_answer);
                    return;
                }
                // Each save appends, so the same text typed twice appears twice in the shared
                // list.
                AppConstants.names.add(answer);
                Intent intent = new Intent(EnterPetAnswerTextActivity.this, RecordedAnswerActivity.class);
                intent.putExtra("Response", answer);
                // A caller that sets no IS_EDIT extra is forwarded as editing, because the default
                // here is true.
                intent.putExtra("IS_EDIT", getIntent().getBooleanExtra("IS_EDIT", true));
                // The question is passed on unchanged, or as null when the caller supplied none.
                intent.putExtra("QUESTION_BEAN", getIntent().getSerializableExtra("QUESTION_BEAN"));
                startActivity(intent);
                finish();
            }
        });
    }
}
