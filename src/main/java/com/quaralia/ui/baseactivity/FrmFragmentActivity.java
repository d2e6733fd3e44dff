package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.logging.Logger;

import com.quaralia.core.structure.R;

public class FrmFragmentActivity extends FrmBaseActivity {
    public static void go(Context context, Class<?> fragmentClass) {
        go(context, fragmentClass, (Bundle) null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base page is hidden at once, so only the added fragment is shown inside
        // R.id.baseContent.
        pageControl.getPage().hide();
        // On recreation the fragment manager restores the fragment that was added before.
        if (savedInstanceState != null) {
            return;
        }
        try {
            // These two extras are written by go. If the fragment name is missing, the else branch
            // only logs it, and the activity stays empty.
            String fragmentName = getIntent().getStringExtra("fragment");
            Bundle data = getIntent().getBundleExtra("data");
            if (!TextUtils.isEmpty(fragmentName)) {
                // The class must be a Fragment with an accessible no-argument constructor. A
                // failure is printed and leaves the screen empty.
                Fragment fragment = (Fragment) Class.forName(fragmentName).newInstance();
                if (data != null) {
                    fragment.setArguments(data);
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.baseContent, fragment);
                transaction.commit();
            } else {
                Logger.logInfo(() -> {
                    return fragmentName + "未找到";
                });
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the class name instead of an instance, so onCreate rebuilds the fragment by
     * reflection. A null data bundle leaves the fragment without arguments.
     */
    public static void go(Context context, Class<?> fragmentClass, Bundle data) {
        Intent intent = new Intent(context, FrmFragmentActivity.class);
        intent.putExtra("fragment", fragmentClass.getName());
        intent.putExtra("data", data);
        context.startActivity(intent);
    }
}
