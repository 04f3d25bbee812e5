package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainpostImageUnitBinding;

/**
 * Cell of the main post photo strip (layout auc_mainpost_image_unit) for ECMainPostEditPhotoAdapter;
 * viewType tells the camera cell from a photo cell. photoView is the cell dimmed while dragged.
 */
public class ECMainPostEditPhotoViewHolder extends RecyclerView.ViewHolder {

    public final int viewType;
    public final AucCircleStamp circleStamp;
    public final ImageView ivPhoto;
    public final ImageView ivDeletePhoto;
    public final View progressBar;
    public final ViewGroup vgRetryUploading;
    public final View photoView;

    public ECMainPostEditPhotoViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        AucMainpostImageUnitBinding binding = AucMainpostImageUnitBinding.bind(itemView);
        circleStamp = binding.circleStamp;
        ivPhoto = binding.ivPhoto;
        ivDeletePhoto = binding.ivDelete;
        progressBar = binding.progressBar;
        vgRetryUploading = binding.resendTouchArea;
        photoView = itemView;
    }
}
