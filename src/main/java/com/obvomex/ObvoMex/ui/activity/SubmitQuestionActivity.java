package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvomex.ObvoMex.R;

/**
 * Lets a viewer of a live video write a question to its presenter. The question is sent by
 * e-mail to the address of the live card ("email"), with the video's "title" as the subject.
 */
public class SubmitQuestionActivity extends BaseActivity implements View.OnClickListener {

    private EditText etQuestion;
    private String email;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_question);
        email = getIntent().getStringExtra("email");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tvQuestionTitle)).setText(title);
        etQuestion = (EditText) findViewById(R.id.etQuestion);
        findViewById(R.id.btnSubmitQuestion).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String question = etQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            etQuestion.setError(getString(R.string.submit_question_empty));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(email == null ? "" : email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, question);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.submit_question_no_mail_app, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(Intent.createChooser(intent, getString(R.string.send)));
        finish();
    }
}
