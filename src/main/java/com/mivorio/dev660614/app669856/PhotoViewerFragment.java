package com.mivorio.dev660614.app669856;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String SHOW_CAPTION = "showCaption";

    private AsyncImageLoader imageLoader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean showCaption, AsyncImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(SHOW_CAPTION, showCaption);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(SHOW_CAPTION) ? View.VISIBLE : View.GONE);

        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        // A page brought back after the activity was recreated has no loader handed in.
        if (imageLoader == null) {
            imageLoader = AsyncImageLoader.create(getActivity());
        }
        BitmapDrawable drawable = imageLoader.loadBitmap(args.getString(ASSET_PATH), new AsyncImageLoader.LoadCallback() {
            @Override
            public void onBitmapLoaded(BitmapDrawable bitmap) {
                photo.setImageDrawable(bitmap);
            }
        });
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. A page whose view is not made
     * yet shows the caption so once it is.
     */
    public void showCaption(boolean show, boolean animate) {
        getArguments().putBoolean(SHOW_CAPTION, show);
        int visibility = show ? View.VISIBLE : View.GONE;
        if (captionView == null || captionView.getVisibility() == visibility) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        // A view hidden while its animation runs is still drawn until the animation ends.
        captionView.setVisibility(visibility);
    }
}
