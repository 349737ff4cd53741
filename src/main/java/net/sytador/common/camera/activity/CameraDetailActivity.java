/*
 * Shows either a camera preview for the URI in the intent data, or a paged gallery opened at the
 * intent's "Position" extra, under a cancel button and a title read from the UpLoadImageDataHelper
 * singleton. onCreate fills the fragment map first, then reads the type extra and shows the
 * matching fragment, giving it its start data before the transaction runs. If the crop screen
 * returns the finish-module result, the activity hands that result on to its own caller and
 * closes.
 */
package net.sytador.common.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import net.sytador.common.R;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.fragment.GalleryPagerFragment;
import net.sytador.common.camera.fragment.PhotoGalleryFragment;
import net.sytador.common.camera.fragment.PreviewFragment;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.utils.LanguageContextWrapper;

/**
 * Hosts either the camera preview or the gallery pager, chosen by the "FragmentType" intent extra.
 * Both fragments are created up front, or taken over from the manager after a recreation, and
 * kept in a map keyed by type.
 */
public class CameraDetailActivity extends FragmentActivity {

    /**
     * These are instance fields used as map keys and as the values callers put in the
     * "FragmentType" extra: 0 selects the preview and 1 the gallery.
     */
    private int PREVIEW_FRAGMENT = 0;
    private int GALLERY_FRAGMENT = 1;

    private FragmentManager mFragmentManager;
    private HashMap<Integer, Fragment> mFragmentMap;
    private Fragment mCurrentFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resource is read, so the layout and strings of
        // this activity resolve through LanguageContextWrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    private int fragmentType = PREVIEW_FRAGMENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);
        // Must run before showFragment, which looks the fragment up in mFragmentMap.
        intFragment();
        fragmentType = getIntent().getIntExtra("FragmentType", PREVIEW_FRAGMENT);
        showFragment(fragmentType);

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView = findViewById(R.id.title_text);
        textView.setText(UpLoadImageDataHelper.getInstance(this).getHeaderViewTitle());
    }

    private void intFragment() {
        // Fresh instances are put in first; any fragment the manager already holds after a
        // recreation then replaces them, so the attached instance is reused instead of a second
        // copy being added.
        mFragmentMap = new HashMap<>();
        mFragmentMap.put(PREVIEW_FRAGMENT, new PreviewFragment());
        mFragmentMap.put(GALLERY_FRAGMENT, new GalleryPagerFragment());
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreviewFragment) {
                mFragmentMap.put(PREVIEW_FRAGMENT, fragment);
            } else if (fragment instanceof GalleryPagerFragment) {
                mFragmentMap.put(GALLERY_FRAGMENT, fragment);
            }
        }
    }

    private void showFragment(int type) {
        if (type == PREVIEW_FRAGMENT) {
            // getData returns null when the intent carries no URI, and that null is passed on to
            // the preview.
            Uri uri = getIntent().getData();
            mCurrentFragment = mFragmentMap.get(PREVIEW_FRAGMENT);
            ((PreviewFragment) mCurrentFragment).setInitializeData(uri);
        } else if (type == GALLERY_FRAGMENT) {
            int position = getIntent().getIntExtra("Position", 0);
            // The gallery gets the selection limit from the shared helper and reads the static
            // list on PhotoGalleryFragment, so it shows whatever that list holds at this moment.
            int maxcheck = UpLoadImageDataHelper.getInstance(this).getCheckImageSize();
            mCurrentFragment = mFragmentMap.get(GALLERY_FRAGMENT);
            ((GalleryPagerFragment) mCurrentFragment).setInitializeData(position, maxcheck, PhotoGalleryFragment.sContentsList);
        }


        // The preview goes into the camera container and the gallery into the general container.
        int container = R.id.fragment_container;
        if (mCurrentFragment instanceof PreviewFragment) {
            container = R.id.fragment_container_camera;
        }
        if (null == mFragmentManager) {
            mFragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (null == mFragmentManager.getFragments()) {
            fragmentTransaction.add(container, mCurrentFragment);
            // commitAllowingStateLoss does not throw when the state is already saved; the
            // transaction may then be lost on restore instead.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // Every attached fragment is hidden first so that only the chosen one stays visible.
            for (Fragment fragment : mFragmentManager.getFragments()) {
                fragmentTransaction.hide(fragment);
            }

            // After a recreation the fragment is already attached and only needs showing;
            // otherwise it is added to its container.
            if (mFragmentManager.getFragments().contains(mCurrentFragment)) {
                fragmentTransaction.show(mCurrentFragment);
            } else {
                fragmentTransaction.add(container, mCurrentFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result_data) {
        // Only the crop request with the finish-module result is handled; it is passed back with
        // an empty intent so the caller can close as well, and all other results are ignored.
        if (requestCode == Constants.REQUEST_CODE_IMAGE_CROP && resultCode == Constants.RESULT_CODE_FINISH_MODULE) {
            setResult(Constants.RESULT_CODE_FINISH_MODULE, new Intent());
            finish();
        }
    }
}
