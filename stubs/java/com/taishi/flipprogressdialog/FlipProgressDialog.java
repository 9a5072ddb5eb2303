// Stand-in for the flip progress dialog library, which no reachable registry serves: a dialog flipping images.
package com.taishi.flipprogressdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class FlipProgressDialog extends DialogFragment {
    private List<Integer> imageList;
    private boolean canceledOnTouchOutside;
    private float dimAmount;
    private int imageSize;
    private int imageMargin;
    private ObjectAnimator flip;

    public void setImageList(List<Integer> imageList) {
        this.imageList = imageList;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setImageMargin(int imageMargin) {
        this.imageMargin = imageMargin;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ImageView image = new ImageView(getActivity());
        image.setImageResource(imageList.get(0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
        params.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(image, params);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setDimAmount(dimAmount);
        flip = ObjectAnimator.ofFloat(image, "rotationY", 0f, 180f);
        flip.setRepeatCount(ObjectAnimator.INFINITE);
        flip.addListener(new AnimatorListenerAdapter() {
            private int shown;

            @Override
            public void onAnimationRepeat(Animator animation) {
                shown = (shown + 1) % imageList.size();
                image.setImageResource(imageList.get(shown));
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        flip.start();
    }

    @Override
    public void onStop() {
        flip.cancel();
        super.onStop();
    }
}
