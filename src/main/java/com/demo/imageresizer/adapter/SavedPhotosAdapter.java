/*
 * Shows saved images in a grid and keeps a multi-selection in static fields of SingleTonClass
 * (selectedListItem and countSelectedItems) that the host screen also reads. With nothing selected
 * a tap opens a preview; otherwise a tap toggles the item, and a long press starts a selection
 * only when the count is zero. After a selection change the host is told, either through
 * saveImageMultipleAction on a SavedPhotosActivity or by running onMultipleAction. The host then
 * starts bulk actions through multipleSavePhotosShareAndDelete: select all, clear, delete or
 * share.
 */
package com.demo.imageresizer.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.activities.PhotoPreviewActivity;
import com.demo.imageresizer.activities.SavedPhotosActivity;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.SingleTonClass;

import java.io.File;
import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class SavedPhotosAdapter extends RecyclerView.Adapter<SavedPhotosAdapter.ItemViewHolder> {

    private Context context;
    private ArrayList<ImageInfo> data;
    /**
     * When true, onBindViewHolder shows every row's check mark without looking at the shared
     * selection list; deleteMultiplePhotos resets it to false.
     */
    private boolean isAllItemSelected;

    Activity activity;
    // Told of selection changes when the host is not a SavedPhotosActivity (the Restore tab).
    public Runnable onMultipleAction;

    public SavedPhotosAdapter(Context context) {
        this(context, new ArrayList<ImageInfo>());
    }

    public SavedPhotosAdapter(Context context, ArrayList<ImageInfo> data) {
        this.context = context;
        // The cast requires the context to be an Activity; any other Context fails here with a
        // ClassCastException.
        this.activity = (Activity) context;
        this.data = data;
    }

    /**
     * Replaces the list and redraws every row, then sets the shared saved-image count to the new
     * size; a null list fails at that size call.
     */
    public void setData(ArrayList<ImageInfo> data) {
        this.data = data;
        notifyDataSetChanged();
        SingleTonClass.getInstance().countItemsSavedImages = this.data.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.choose_photo_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder itemViewHolder, final int i) {
        final ImageInfo imageInfo = data.get(i);
        final ImageView imageView = itemViewHolder.imageView;
        // Records the bound position so the click handler can read data.get(index) when the tap
        // happens.
        itemViewHolder.index = i;

        // The check mark is set on every bind because holders are recycled; without this a reused
        // row would keep the previous item's mark. Membership relies on ImageInfo equality through
        // contains.
        if (!isAllItemSelected) {
            if (SingleTonClass.countSelectedItems > 0) {
                if (!SingleTonClass.selectedListItem.contains(imageInfo)) {
                    itemViewHolder.isSelectedImage.setVisibility(View.GONE);
                } else {
                    itemViewHolder.isSelectedImage.setVisibility(View.VISIBLE);
                }
            } else {
                itemViewHolder.isSelectedImage.setVisibility(View.GONE);
            }
        } else {
            itemViewHolder.isSelectedImage.setVisibility(View.VISIBLE);
        }

        Glide.with(context).asBitmap().load(imageInfo.getFilePath())
                .into(imageView);

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection mode means a count above zero. With 2 selected, tapping a selected row
                // removes it and leaves 1; tapping the last selected row brings the count to 0, so
                // the next tap opens the preview.
                if (SingleTonClass.countSelectedItems > 0) {
                    if (!SingleTonClass.selectedListItem.contains(imageInfo)) {
                        SingleTonClass.selectedListItem.add(imageInfo);
                        SingleTonClass.countSelectedItems++;
                        itemViewHolder.isSelectedImage.setVisibility(View.VISIBLE);
                    } else {
                        SingleTonClass.selectedListItem.remove(imageInfo);
                        SingleTonClass.countSelectedItems--;
                        itemViewHolder.isSelectedImage.setVisibility(View.GONE);
                    }
                    if (context instanceof SavedPhotosActivity) {
                        ((SavedPhotosActivity) context).saveImageMultipleAction();
                    } else if (onMultipleAction != null) {
                        onMultipleAction.run();
                    }
                } else {
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    // The image passed to the preview comes from the holder's index recorded at
                    // bind time.
                    intent.putExtra("singleImgInfo", data.get(itemViewHolder.index));
                    context.startActivity(intent);
                }

            }
        });
        itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Outside a selection, this adds the first item and notifies the host; during a
                // selection it does nothing. Returning true in both cases consumes the press, so
                // no click follows it.
                if (SingleTonClass.countSelectedItems == 0) {
                    SingleTonClass.selectedListItem.add(imageInfo);
                    SingleTonClass.countSelectedItems++;
                    itemViewHolder.isSelectedImage.setVisibility(View.VISIBLE);
                    if (context instanceof SavedPhotosActivity) {
                        ((SavedPhotosActivity) context).saveImageMultipleAction();
                    } else if (onMultipleAction != null) {
                        onMultipleAction.run();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        int resourceId;
        ImageView imageView;
        int index;
        ImageView isSelectedImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.select_row_imageID);
            isSelectedImage = itemView.findViewById(R.id.isSelectedImageID);
        }

        /**
         * Sets the image from a drawable resource and stores its id in resourceId.
         */
        public void setImage(int resourceId) {
            imageView.setImageResource(resourceId);
            this.resourceId = resourceId;
        }
    }


    /**
     * A null type does nothing. Any string other than "delete", "allSelect" or "allUnSelect" falls
     * through to sharing.
     */
    public void multipleSavePhotosShareAndDelete(String type) {
        if (type == null) {
            return;
        }
        if (type.equals("delete")) {
            deleteMultiplePhotos();
        } else if (type.equals("allSelect")) {
            allItemSelect();
        } else if (type.equals("allUnSelect")) {
            allItemDisSelect();
        } else {
            multipleShareFileMethod();
        }
    }

    private void allItemSelect() {
        // The clone is a new list holding the same ImageInfo objects, so later removals from data
        // leave the selection list untouched. Rebinding then marks every row, because contains
        // finds each item.
        SingleTonClass.selectedListItem = (ArrayList<ImageInfo>) data.clone();
        SingleTonClass.countSelectedItems = data.size();
        SingleTonClass.getInstance().countItemsSavedImages = data.size();
        if (context instanceof SavedPhotosActivity) {
            ((SavedPhotosActivity) context).saveImageMultipleAction();
        } else if (onMultipleAction != null) {
            onMultipleAction.run();
        }
        notifyDataSetChanged();
    }

    /**
     * Replacing the list and zeroing the count ends selection mode, so taps open previews again.
     * Rebinding hides every check mark.
     */
    private void allItemDisSelect() {
        SingleTonClass.countSelectedItems = 0;
        SingleTonClass.selectedListItem = new ArrayList<ImageInfo>();
        SingleTonClass.countSelectedItems = 0;
        notifyDataSetChanged();
    }


    private void multipleShareFileMethod() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i = 0; i < SingleTonClass.selectedListItem.size(); i++) {
            // Each share URI is the external images content URI with the item's id appended, so
            // getId must return the MediaStore row id. For example, id 42 yields the images
            // content URI ending in /42.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    SingleTonClass.selectedListItem.get(i).getId());
            files.add(uri);
        }
        intent.putExtra(Intent.EXTRA_TITLE, "TEXT");
        intent.putExtra(Intent.EXTRA_TEXT, "Try this amazing Photo Resizer.https://play.google.com/store/apps/details?id=" + context.getPackageName());

        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // The chooser lets the user pick the receiving app; the title comes from the send_to
        // string.
        context.startActivity(Intent.createChooser(intent, context.getText(R.string.send_to)));

    }

    private void deleteMultiplePhotos() {
        // The size is read once. Only data changes inside the loop, not selectedListItem, so each
        // index stays valid. Selected items that are no longer in data are skipped.
        int size = SingleTonClass.selectedListItem.size();
        for (int i = 0; i < size; i++) {
            if (data.contains(SingleTonClass.selectedListItem.get(i))) {
                File filePath = new File(SingleTonClass.selectedListItem.get(i).getFilePath());
                data.remove(SingleTonClass.selectedListItem.get(i));
                // The shared saved-image count follows each removal, so it matches data even
                // partway through the loop.
                SingleTonClass.getInstance().countItemsSavedImages = data.size();

                if (filePath.exists()) {
                    filePath.delete();
                }
                // The deleted path is scanned so the media index can update its entry; the
                // callback is empty, so nothing waits for the scan to finish.
                MediaScannerConnection.scanFile(context, new String[]{filePath.getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
        }

        // Once every matching file is processed, the selection is cleared and the all-selected
        // flag reset. The rows are then rebound without check marks, and the host is notified.
        SingleTonClass.countSelectedItems = 0;
        SingleTonClass.selectedListItem = new ArrayList<>();
        isAllItemSelected = false;
        notifyDataSetChanged();
        if (context instanceof SavedPhotosActivity) {
            ((SavedPhotosActivity) context).saveImageMultipleAction();
        } else if (onMultipleAction != null) {
            onMultipleAction.run();
        }
    }

}
