/*
 * Builds an upgrade offer whose image, title, body, button label and target URL are all read from
 * UpgradeStrings when the dialog is created. A plain Dialog hosts the inflated layout on a
 * transparent window with system bars hidden. The three text views share a bold font loaded from
 * assets. The image loads through Picasso only when a link is present. A tap on the upgrade button
 * passes the stored URL to the hosting MainActivity, and a tap on either view dismisses the
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jrummyapps.lorderia.R;
import com.jrummyapps.rootchecker.activities.MainActivity;
import com.squareup.picasso.Picasso;

import app.consent.SaleDialogUtils;

import upgrade.UpgradeStrings;

public class CustomizableUpgradeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Written in onCreateDialog and read in onClick, so it holds the URL that was current when the
     * dialog was built.
     */
    private String pendingUrl;

    /**
     * Shown under a fixed tag through the activity's framework fragment manager.
     */
    public static void showUpgradeDialog(Activity activity) {
        CustomizableUpgradeDialog dialog = new CustomizableUpgradeDialog();
        dialog.show(activity.getFragmentManager(), "DialogCustomizableUpgrade");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upgrade_link) {
            // This cast requires the host to be MainActivity; any other activity would throw
            // ClassCastException.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.openUpgradeLink(pendingUrl);

        }

        // Runs for both the exit icon and the upgrade button, so every handled click closes the
        // dialog.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String imageLink = UpgradeStrings.getImageUrl();
        String title = UpgradeStrings.getTitle();
        String body = UpgradeStrings.getBody();
        String buttonLabel = UpgradeStrings.getButtonLabel();
        pendingUrl = UpgradeStrings.getTargetUrl();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_customizable_update, null, false);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window's default background so only the layout's own drawing is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        SaleDialogUtils.hideSystemBars(dialog);

        ImageView exit = view.findViewById(R.id.upgrade_exit);
        exit.setOnClickListener(this);

        TextView upgrade = view.findViewById(R.id.upgrade_link);
        upgrade.setOnClickListener(this);
        upgrade.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edges));

        TextView titleText = view.findViewById(R.id.upgrade_title);
        TextView bodyText = view.findViewById(R.id.upgrade_body);
        ImageView imageView = view.findViewById(R.id.upgrade_image);

        titleText.setText(title);
        bodyText.setText(body);
        upgrade.setText(buttonLabel);
        // A null or empty link leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(imageLink)) {
            Picasso.with(getActivity()).load(imageLink).into(imageView);
        }

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nunito_bold.ttf");
        titleText.setTypeface(typeface);
        bodyText.setTypeface(typeface);
        upgrade.setTypeface(typeface);
        return dialog;
    }
}
