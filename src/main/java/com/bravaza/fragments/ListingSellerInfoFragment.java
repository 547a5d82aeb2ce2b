/*
 * Shows who posted the listing held in AppSession.currentListing, which must be set before this
 * view is created. It inflates the layout and, when the listing has no user, shows only the admin
 * label. Otherwise it shows the seller's name, adds display rows for contact and address fields to
 * the wrapper, and loads the profile picture when a URL exists.
 */
package com.bravaza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.bravaza.backend.AppSession;
import com.bravaza.fields.StringField;

import ro.mivoria.R;

public class ListingSellerInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listing_seller_info_fragment, container, false);

        // If inflation yields null, that null is returned with nothing filled in.
        if (rootView != null) {
            SmartImageView picture = (SmartImageView) rootView.findViewById(R.id.seller_picture);

            // A listing without a user is treated as posted by the admin, so no contact rows are
            // added and the picture is not loaded.
            if (AppSession.currentListing.user == null) {
                TextView sellerName = (TextView) rootView.findViewById(R.id.seller_name);

                sellerName.setText(getActivity().getResources().getString(R.string.listing_details_posted_by_admin));
            } else {
                String full_name = AppSession.currentListing.user.getFullName();

                String dealership_name = AppSession.currentListing.user.getDealerName();
                // Example: dealer name "D" and full name "N" give "D (N)". A null or empty dealer
                // name leaves the full name alone.
                if (dealership_name != null && dealership_name.length() > 0) {
                    full_name = dealership_name + " (" + full_name + ")";
                }

                TextView sellerName = (TextView) rootView.findViewById(R.id.seller_name);
                sellerName.setText(full_name);

                LinearLayout wrapper = (LinearLayout) rootView.findViewById(R.id.wrapper);

                // Rows are appended in call order, so this sequence is the on-screen order. Only
                // the first three pass true as the second argument.
                new StringField("email", true).addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("PhoneNumber", true).addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("DealershipWebsite", true).addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("Address").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("City").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("State").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("ZipCode").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);

                // With no URL, the picture keeps whatever the layout sets.
                if (AppSession.currentListing.user.getProfilePictureUrl() != null) {
                    picture.setImageUrl(AppSession.currentListing.user.getProfilePictureUrl());
                }
            }
        }


        return rootView;
    }
}
