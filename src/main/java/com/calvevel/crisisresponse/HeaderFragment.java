/*
 * Supplies the header shared by the screens: it inflates fragment_header, whose root must be a
 * TextView for the cast to succeed, and styles it as accented text.
 */
package com.calvevel.crisisresponse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The header at the top of each screen: the app's name, in the theme's accent colour.
 */
public class HeaderFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        TextView header = (TextView) inflater.inflate(R.layout.fragment_header, container, false);
        Styler.style(header, Styler.TextType.accented);
        return header;
    }
}
