/*
 * A fragment that fills a horizontal strip with one tile per asset in the chosen folder and shows
 * or hides itself through fragment transactions. Each tap calls back into the hosting
 * EditActivity, so the fragment must live in that activity.
 */
package com.draveto.valentine.loveframe.ui.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draveto.valentine.loveframe.Config;
import com.draveto.valentine.loveframe.EditActivity;
import com.draveto.valentine.loveframe.R;

import java.io.IOException;

/**
 * The editor's picture panel: the stickers in assets under Config.ECOTICON, or the backgrounds
 * under Config.BG. The assets are named prefix + number (from 1) + ".png", and a tap hands the
 * prefix and the 0-based position to the editor.
 */
public class StickerFragment extends Fragment {
    private LinearLayout llListSticker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        llListSticker = view.findViewById(R.id.llListSticker);
        return view;
    }

    /**
     * isSticker lists the stickers, otherwise the backgrounds; then shows the panel.
     */
    public void show(final boolean isSticker) {
        String folder = isSticker ? Config.ECOTICON : Config.BG;
        // Clearing first makes each show rebuild the strip rather than add to it.
        llListSticker.removeAllViews();
        String[] names;
        try {
            // AssetManager.list takes the folder without its trailing slash; a failure leaves the
            // strip empty.
            names = getActivity().getAssets().list(folder.substring(0, folder.length() - 1));
        } catch (IOException e) {
            names = new String[0];
        }
        // Six tiles span the screen width.
        int size = getResources().getDisplayMetrics().widthPixels / 6;
        for (String name : names) {
            // Example: "bg3.png" gives the prefix "bg" and position 2. A file in the folder whose
            // name does not end in digits and ".png" makes parseInt throw.
            final String namefr = name.replaceAll("\\d+\\.png$", "");
            final int position = Integer.parseInt(name.substring(namefr.length(), name.length() - 4)) - 1;
            Drawable drawable = Config.getDrawableFromAssets(getActivity(), folder + name);
            ImageView item = new ImageView(getActivity());
            item.setImageDrawable(drawable);
            item.setPadding(8, 8, 8, 8);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditActivity editActivity = (EditActivity) getActivity();
                    if (isSticker) {
                        editActivity.addStickerView(namefr, position);
                    } else {
                        editActivity.setBackgroundImage(namefr, position);
                    }
                }
            });
            // Tiles follow the order list returns; position comes from the number in the name, not
            // from the tile's place in the strip.
            llListSticker.addView(item, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // commit is queued, so the panel appears once the transaction runs, not when show returns.
        getFragmentManager().beginTransaction().show(this).commit();
    }

    public void hide() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }
}
