package cc.brabetia.ribao.chsn.ui.fragments;

import android.os.Bundle;

import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import cc.brabetia.ribao.chsn.views.ImageDetailView;

import com.bumptech.glide.Glide;

/**
 * One page of the large image browser: loads its image URL at full size into the zoomable view.
 */
public class ImageDetailFragment extends FragmentPresenterImpl<ImageDetailView> {
    private static final String KEY_IMAGE_URL = "image_url";

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        mView.fetchData(Glide.with(this), getArguments().getString(KEY_IMAGE_URL));
    }
}
