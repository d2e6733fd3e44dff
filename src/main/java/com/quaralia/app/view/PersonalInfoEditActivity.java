/*
 * Edits one profile value as free text. The page is opened through go with a title, the current
 * value, its key and a request code for the caller. The presenter is started after the view is
 * built and fills the field through showMessage. The left navigation text cancels by finishing,
 * and the first right text passes the trimmed input to presenter.save.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.EditBinding;
import app.factory.pool.PoolRegistry;
import app.mvp.contract.MessageView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

@Route(path = "/activity/personalinfoedit")
public class PersonalInfoEditActivity extends FrmBaseActivity implements MessageView {

    public IPersonalInfoEdit.IPersenter presenter;


    public EditBinding binding;

    /**
     * The extras pageTitle, text and key carry the title, current value and field key to the new
     * page.
     */
    public static void go(Activity activity, String title, String type, String value, int requestCode) {
        PageRouter.getsInstance().build("/activity/personalinfoedit").withString("pageTitle",
                title).withString("text", value).withString("key", type).navigation(activity, requestCode);
    }

    public void initView() {
        // The back button is replaced by a Cancel text on the left, and the first right text
        // becomes Save; onNbLeft and onNbRight handle the two.
        pageControl.getPage().hideBackButton();
        getNbViewHolder().leftText.setVisibility(View.VISIBLE);
        getNbViewHolder().leftText.setText(getString(R.string.cancel));
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);

        binding.ivClear.setOnClickListener(v -> binding.et.setText(""));

        binding.et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text, so it hides again once it
                // has emptied the field.
                if (s.length() < 1) {
                    binding.ivClear.setVisibility(View.GONE);
                } else {
                    binding.ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showMessage(String key, String text) {
        // A null key leaves the field untouched. Otherwise text must not be null, since its length
        // positions the cursor.
        if (key != null) {
            // The input type follows the key's wording, and "mobile" or "phone" is checked before
            // "mail", so a key containing both gets the phone keypad. Other keys keep the default
            // type.
            if (key.contains("mobile") || key.contains("phone")) {
                binding.et.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (key.contains("mail")) {
                binding.et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            binding.et.setText(text);
            binding.et.setSelection(text.length());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();

        presenter = (IPersonalInfoEdit.IPersenter) PoolRegistry.presenterPool.create("PersonalInfoEditPresenter", pageControl,this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Surrounding spaces are removed before saving, so "  abc " is saved as "abc".
        String newValue = binding.et.getText().toString().trim();
        presenter.save(newValue);

    }

}
