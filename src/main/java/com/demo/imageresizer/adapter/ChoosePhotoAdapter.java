/*
 * Shows a scrolling list of images from a list of ImageInfo, each loaded from its file path by
 * Glide, and routes a tap by the mode string held in SingleTonClass intentHome. In the resize and
 * rotFlipCrop modes a tap opens the matching editor with that one image. In the compress and
 * convert modes a long press starts a multi-selection, and taps then toggle images in it. The
 * selection lives in the static SingleTonClass selectedListItem and countSelectedItems fields,
 * which other screens also read. compressActivityLaunch later hands that whole selection to the
 * compress screen.
 */
package com.demo.imageresizer.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.activities.ChangeDimensionActivity;
import com.demo.imageresizer.activities.ChoosePhotoActivity;
import com.demo.imageresizer.activities.CompressConvertActivity;
import com.demo.imageresizer.activities.RotateFlipCropActivity;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.SingleTonClass;

import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class ChoosePhotoAdapter extends RecyclerView.Adapter<ChoosePhotoAdapter.ItemViewHolder> {
    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, so the row count and contents follow whatever
     * list was last passed in.
     */
    private ArrayList<ImageInfo> data;

    /**
     * Starts with an empty list, so getItemCount returns 0 until setData supplies images.
     */
    public ChoosePhotoAdapter(Context context) {
        this(context, new ArrayList<ImageInfo>());
    }

    public ChoosePhotoAdapter(Context context, ArrayList<ImageInfo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list and asks every visible row to rebind, since the adapter cannot tell which
     * items changed.
     */
    public void setData(ArrayList<ImageInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                parent.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(
                R.layout.choose_photo_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ImageInfo imageInfo = data.get(position);

        ImageView imageView = holder.imageView;
        holder.index = position;


        // Rows are recycled, so every bind must set the check badge one way or the other, or a
        // reused view keeps the last row's badge; the badge shows only while a selection exists
        // and contains this image, matched with ImageInfo equality.
        if (SingleTonClass.countSelectedItems > 0 && SingleTonClass.selectedListItem.size() > 0) {
            if (!SingleTonClass.selectedListItem.contains(imageInfo)) {
                holder.isSelectImg.setVisibility(View.GONE);
            } else {
                holder.isSelectImg.setVisibility(View.VISIBLE);
            }
        } else {
            holder.isSelectImg.setVisibility(View.GONE);
        }


        Glide.with(context).asBitmap().load(imageInfo.getFilePath()).into(imageView);


        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A mode string that matches none of the branches makes the tap do nothing.
                if (SingleTonClass.getInstance().intentHome.equals("resize")) {
                    Intent intent = new Intent(context, ChangeDimensionActivity.class);
                    intent.putExtra("resizeInfo", imageInfo);
                    context.startActivity(intent);
                } else if (SingleTonClass.getInstance().intentHome.equals("compress") ||
                        SingleTonClass.getInstance().intentHome.equals("convert")) {
                    // While a multi-selection is active, taps toggle the selection instead of opening the editor
                    if (SingleTonClass.countSelectedItems > 0) {
                        // Adding raises the count and removing lowers it, keeping count equal to
                        // the list size; for example a count of 2 and a tap on an unselected image
                        // gives 3. The badge changes in place without a rebind.
                        if (!SingleTonClass.selectedListItem.contains(imageInfo)) {
                            Log.d("TAG:10", "onClick: " + SingleTonClass.countSelectedItems);
                            SingleTonClass.selectedListItem.add(imageInfo);
                            SingleTonClass.countSelectedItems++;
                            holder.isSelectImg.setVisibility(View.VISIBLE);
                        } else {
                            SingleTonClass.selectedListItem.remove(imageInfo);
                            SingleTonClass.countSelectedItems--;
                            holder.isSelectImg.setVisibility(View.GONE);
                        }
                        // Lets the hosting screen refresh its selection controls, but only when
                        // this adapter sits in ChoosePhotoActivity.
                        if (context instanceof ChoosePhotoActivity) {
                            ChoosePhotoActivity.multipleAction();
                        }
                    } else {
                        // With no selection active, a tap opens the editor for this single image
                        // with isSingle set to true.
                        Intent intent = new Intent(context, CompressConvertActivity.class);
                        intent.putExtra("isSingle", true);
                        intent.putExtra("singleInfoComConvert", imageInfo);
                        context.startActivity(intent);
                    }
                } else if (SingleTonClass.getInstance().intentHome.equals("rotFlipCrop")) {
                    Intent intent = new Intent(context, RotateFlipCropActivity.class);
                    intent.putExtra("rotFlipCropInfo", imageInfo);
                    context.startActivity(intent);
                }
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire for it.
        // In other modes the long press changes nothing.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (SingleTonClass.getInstance().intentHome.equals("compress") ||
                        SingleTonClass.getInstance().intentHome.equals("convert")) {
                    // An image already selected is left as it is, so a long press never deselects
                    // or double-counts.
                    if (!SingleTonClass.selectedListItem.contains(imageInfo)) {
                        SingleTonClass.selectedListItem.add(imageInfo);
                        SingleTonClass.countSelectedItems++;
                        holder.isSelectImg.setVisibility(View.VISIBLE);

                        SingleTonClass.getInstance().isSelectedMulItem = true;
                        if (context instanceof ChoosePhotoActivity) {
                            ChoosePhotoActivity.multipleAction();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Sends the shared selection list with isSingle false, so every ImageInfo in it goes into the
     * intent as a Parcelable.
     */
    public void compressActivityLaunch() {
        Intent intent = new Intent(context, CompressConvertActivity.class);
        intent.putExtra("isSingle", false);
        intent.putParcelableArrayListExtra("compressInfo", SingleTonClass.selectedListItem);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        int resourceId;
        ImageView imageView;
        ImageView isSelectImg;
        int index;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.select_row_imageID);
            isSelectImg = itemView.findViewById(R.id.isSelectedImageID);
        }

        public void setImage(int resourceId) {
            imageView.setImageResource(resourceId);
            this.resourceId = resourceId;
        }
    }
}
