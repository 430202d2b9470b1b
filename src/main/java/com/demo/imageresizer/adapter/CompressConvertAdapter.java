/*
 * Lists the chosen images and runs a batch compress or format convert over them, showing a modal
 * progress dialog. compressButtonClicked processes each image in list order and appends one output
 * path per image to pathArrayList, so index i of that list belongs to image i. progressDialogBox
 * shows the dialog and starts updatePerValue, which polls every 20 ms, compares the two list sizes
 * and, once they match, sets SingleTonClass.compressCompleted. At that point it rebinds every row
 * to show before and after details and a share button, closes the dialog and calls the completion
 * listener. Before completion each row instead shows a remove button that drops the image from
 * both this list and the shared selection.
 */
package com.demo.imageresizer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.imageresizer.activities.ChoosePhotoActivity;
import com.demo.imageresizer.activities.CompressConvertActivity;
import com.demo.imageresizer.model.ImageInfo;
import com.demo.imageresizer.utils.FileUtils;
import com.demo.imageresizer.utils.ImageUtils;
import com.demo.imageresizer.utils.SingleTonClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class CompressConvertAdapter extends RecyclerView.Adapter<CompressConvertAdapter.ItemViewHolder> {


    /**
     * Built with no Looper, so it runs posts on the looper of the thread that creates the adapter.
     */
    public Handler handlerProgress = new Handler();
    // Polls every 20 ms to update the progress dialog until all images are processed
    public Runnable updatePerValue = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before anything else, so polling continues until the removeCallbacks
            // call in the completion branch cancels this pending post.
            handlerProgress.postDelayed(updatePerValue, 20);
            progressBar.setMax(selectedItemList.size());
            progressBar.setProgress(pathArrayList.size());
            // Integer division truncates; with 3 images and 2 paths this gives 200 / 3 = 66
            // percent.
            int percent = (pathArrayList.size() * 100) / selectedItemList.size();
            progressTextView.setText(pathArrayList.size() + "/" + selectedItemList.size());
            progressTextViewPer.setText(percent + "%");
            // Completion needs a non-empty list and one path for every image, whether that path is
            // real, empty or the noConvert marker.
            if (selectedItemList.size() != 0 && selectedItemList.size() == pathArrayList.size()) {
                if (SingleTonClass.getInstance().intentHome.equals("convert")) {
                    // Only a convert batch sets this flag, so screens that list saved images know
                    // to reload them.
                    SingleTonClass.isLoadSavedImages = true;
                }
                SingleTonClass.compressCompleted = true;
                // Rebinding every row with compressCompleted now true swaps the cancel buttons for
                // the before and after details and the share button.
                notifyDataSetChanged();
                progressTextView.setText("已完成");
                progressTextViewPer.setText(100 + "%");
                handlerProgress.removeCallbacks(updatePerValue);
                progressTextView.setTextSize(16);
                progressTextViewPer.setTextSize(16);
                // The dialog is blocked from closing until this point, when the batch is done.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setCancelable(true);
                // The one-second delay keeps the finished text and 100% on screen before the
                // dialog closes and the saved toast appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancelBtn.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
                // Called with no null check, so setCompressCompleteListener must be called before
                // a batch can finish.
                mCallback.compressComplete();
            }
        }
    };
    private Context context;
    private AlertDialog alertDialog;
    private OnCompressCompleteListener mCallback;
    private ArrayList<ImageInfo> selectedItemList;
    /**
     * One entry per processed image in list order: the output file path, an empty string when that
     * image failed, or noConvert when it already had the target format.
     */
    private ArrayList<String> pathArrayList = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Index of the next image to process; as a field it keeps its value between calls, so each
     * loop starts from it rather than from zero.
     */
    int ipos = 0;
    private ProgressBar progressBar;
    private TextView progressTextView, progressTextViewPer;
    private ImageView dialogCancelBtn;

    public CompressConvertAdapter(Context context, ArrayList<ImageInfo> selectedItemList) {
        this.context = context;
        this.selectedItemList = selectedItemList;
    }

    public void setCompressCompleteListener(OnCompressCompleteListener listener) {
        mCallback = listener;
    }


    public interface OnCompressCompleteListener {
        public void compressComplete();
    }

    @Override
    public int getItemCount() {
        return selectedItemList.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                parent.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(
                R.layout.compress_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder itemViewHolder, final int position) {

        final ImageInfo imageInfo = selectedItemList.get(position);
        Glide.with(context).asBitmap().load(imageInfo.getFilePath()).into(itemViewHolder.imageView);
        itemViewHolder.compressTitle.setText(imageInfo.getDisplayName());
        // A stored size of 0 means the size is read from the file on disk instead.
        if (imageInfo.getSize() == 0) {
            itemViewHolder.fileSize.setText(FileUtils.getInstant().getFileSizeByPathId(new File(imageInfo.getFilePath())));
        } else {
            itemViewHolder.fileSize.setText(FileUtils.getInstant().getByteToKb_MB(imageInfo.getSize()));
        }
        if (SingleTonClass.compressCompleted) {
            itemViewHolder.compressCancel.setVisibility(View.GONE);
            itemViewHolder.beforeFileSize.setVisibility(View.VISIBLE);
            itemViewHolder.afterSize.setVisibility(View.VISIBLE);
            itemViewHolder.compressShare.setVisibility(View.VISIBLE);
            if (SingleTonClass.getInstance().intentHome.equals("compress")) {
                // In compress mode the original size is shown as before, and the size of the
                // output file at the same index in pathArrayList is shown as after. This relies on
                // both lists sharing one order.
                if (imageInfo.getSize() == 0) {
                    String fileSize = FileUtils.getInstant().getFileSizeByPathId(new File(imageInfo.getFilePath()));
                    itemViewHolder.beforeFileSize.setText(("压缩前 : ") + fileSize);
                } else {
                    itemViewHolder.beforeFileSize.setText("压缩前 : " + FileUtils.getInstant().getByteToKb_MB(imageInfo.getSize()));
                }
                if (pathArrayList.size() > 0) {
                    String fileSize = FileUtils.getInstant().getFileSizeByPathId(new File(pathArrayList.get(itemViewHolder.getAdapterPosition())));
                    itemViewHolder.fileSize.setVisibility(View.GONE);
                    itemViewHolder.afterSize.setText("压缩后    :  " + fileSize);
                }
            } else {
                // In convert mode the before and after labels show file extensions; the noConvert
                // marker shows a placeholder instead of reading a file that was never written.
                itemViewHolder.beforeFileSize.setText("原图 : " + FileUtils.getInstant().getFileExtension(imageInfo.getFilePath()));
                if (pathArrayList.size() > 0) {
                    if (pathArrayList.get(itemViewHolder.getAdapterPosition()).equals("noConvert")) {
                        itemViewHolder.afterSize.setText("Current:  null..");
                    } else {
                        itemViewHolder.fileSize.setText(FileUtils.getInstant().getFileSizeByPathId(new File(pathArrayList.get(itemViewHolder.getAdapterPosition()))));
                        itemViewHolder.afterSize.setText("现在 : " + FileUtils.getInstant().getFileExtension(pathArrayList.get(itemViewHolder.getAdapterPosition())));
                    }
                }
            }
        } else {
            itemViewHolder.compressShare.setVisibility(View.GONE);
            itemViewHolder.compressCancel.setVisibility(View.VISIBLE);
            itemViewHolder.beforeFileSize.setVisibility(View.GONE);
            itemViewHolder.afterSize.setVisibility(View.GONE);
        }

        itemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        itemViewHolder.compressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the same position from this list and from the shared selection, so both
                // lists must be in the same order.
                selectedItemList.remove(itemViewHolder.getAdapterPosition());
                SingleTonClass.selectedListItem.remove(itemViewHolder.getAdapterPosition());
                notifyItemRemoved(itemViewHolder.getAdapterPosition());


                // When no selection is left, the compress screen's handler runs; the choose screen
                // refreshes in either case.
                SingleTonClass.countSelectedItems--;
                if (SingleTonClass.countSelectedItems <= 0) {
                    CompressConvertActivity.compress_convertMultipleAction();
                }
                ChoosePhotoActivity.multipleAction();

            }
        });
        itemViewHolder.compressShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the output file written for this row, found by the row's position in
                // pathArrayList.
                FileUtils.getInstant().singleFileShare(context, pathArrayList.get(itemViewHolder.getAdapterPosition()));

            }
        });

    }


    /**
     * An empty list does nothing. In compress mode, PNG files go through the path-based
     * getCompressedBitmap and other formats are decoded to a Bitmap first. In either case a
     * failure leaves the path empty but still appends it, so the progress counts still meet.
     */
    public void compressButtonClicked() {
        if (selectedItemList.size() > 0) {
            Log.e("hiiiii", "" + selectedItemList.size());
            if (SingleTonClass.getInstance().intentHome.equals("compress")) {
                progressDialogBox();
                for (; ipos < selectedItemList.size(); ipos++) {
                    Log.e("ipos", "" + ipos);
                    String path = "";
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(selectedItemList.get(ipos).getFilePath(), options);
                    // The extension comes from the display name and is compared with exactly
                    // "PNG", so any other return value takes the Bitmap branch.
                    String imageFormat = FileUtils.getInstant().getFileExtension(selectedItemList.get((ipos)).getDisplayName());
                    if (imageFormat.equals("PNG")) {
                        try {
                            path = ImageUtils.getInstant().getCompressedBitmap(context, selectedItemList.get(ipos).getFilePath(), SingleTonClass.getInstance().qualityValue, imageFormat);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A file that BitmapFactory cannot decode yields null here and is recorded
                        // with an empty path.
                        if (null != bitmap) {
                            path = ImageUtils.getInstant().compressImage(context, bitmap, SingleTonClass.getInstance().qualityValue, imageFormat, selectedItemList.get(ipos).getOrientation());
                        }
                    }
                    pathArrayList.add(path);
                }
            } else if (SingleTonClass.selectedFormat != null) {

                progressDialogBox();
                for (; ipos < selectedItemList.size(); ipos++) {
                    // Images already in the target format are marked and skipped
                    if (SingleTonClass.selectedFormat.equals(FileUtils.getInstant().getFileExtension(selectedItemList.get(ipos).getFilePath()))) {
                        pathArrayList.add("noConvert");
                        continue;
                    }
                    // A failed item records an empty path, like the compress loop, so the counts
                    // still meet and the progress dialog ends.
                    String path = "";
                    try {
                        path = ImageUtils.getInstant().imageFormatConverter(context, selectedItemList.get(ipos).getFilePath(), SingleTonClass.selectedFormat, selectedItemList.get(ipos).getOrientation());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pathArrayList.add(path);
                }
            } else {
                Toast.makeText(context, "You haven't  selected any format", Toast.LENGTH_SHORT).show();

            }
        }

    }

    public void progressDialogBox() {
        // The post only queues the runnable, so on the handler's looper it runs after this method
        // returns, by which point the views below are assigned.
        handlerProgress.post(updatePerValue);
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.multiple_progress_dialog, null);
        progressTextView = view.findViewById(R.id.progress_text);
        progressTextViewPer = view.findViewById(R.id.progress_text_percent);
        progressBar = view.findViewById(R.id.progress_bar);
        dialogCancelBtn = view.findViewById(R.id.dialogCrossBtnID);
        dialogBox.setView(view);
        alertDialog = dialogBox.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        // Kept modal until the polling run turns cancelling back on at completion.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        // Set after show so the transparent dialog window fills the whole screen.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the polling runnable keeps its own schedule.
                alertDialog.dismiss();
            }
        });
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        int resourceId;
        int index;
        ImageView imageView;
        RelativeLayout compressCancel, compressShare;
        TextView compressTitle;
        TextView fileSize;
        TextView beforeFileSize;
        TextView afterSize;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.compress_row_iconID);
            compressCancel = itemView.findViewById(R.id.compress_row_cross_btnID);
            compressShare = itemView.findViewById(R.id.compress_row_shareID);
            compressTitle = itemView.findViewById(R.id.compress_row_title);
            fileSize = itemView.findViewById(R.id.compress_row_fileSize_TextID);
            beforeFileSize = itemView.findViewById(R.id.compress_beforeTextID);
            afterSize = itemView.findViewById(R.id.compress_afterTextID);

        }

        public void setImage(int resourceId) {
            imageView.setImageResource(resourceId);
            this.resourceId = resourceId;
        }

    }
}
