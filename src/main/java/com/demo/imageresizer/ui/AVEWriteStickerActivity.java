/*
 * Lets the user pick a sticker from a grid; the picked bitmap is left in the static bmp field and
 * the activity closes. onCreate fills list1 first with the images in the first folder under the
 * "stickers" assets directory, then with files saved under the app's Stickers/punjabi_turbuns
 * folder. It then sets up the global image loader and binds the grid to ImageAdapter, which reads
 * list1 by position. A tap decodes the chosen image from assets or from its file path, then
 * finishes.
 */
package com.demo.imageresizer.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.imageresizer.bean.AVEHsItem;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class AVEWriteStickerActivity extends AppCompatActivity {
	/**
	 * Set by a grid tap; being static, the bitmap outlives this activity instance.
	 */
	public static Bitmap bmp;
	public static Bitmap bmp1;
	ImageAdapter adapter1;
	RelativeLayout frme;
	GridView gv;

	private ImageLoader imageLoader;
	ArrayList<AVEHsItem> list1;
	DisplayImageOptions optsFull;
	DisplayImageOptions optsThumb;


	String[] folders;
	/**
	 * Names the subfolder of getFilesDir()/Stickers that supplies saved stickers.
	 */
	String folderName;
	String[] names;
	RelativeLayout text;

	public AVEWriteStickerActivity() {
		this.list1 = new ArrayList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watermark_activity_sticker);
		


		findViewById(R.id.back).setOnClickListener(v -> {
            onStickerBackClicked(v);
        });

		this.frme = findViewById(R.id.frme);
		try {
			this.folders = getAssets().list("stickers");
		} catch (IOException e) {
		}

		// Adding the sticker images bundled in assets
		folderName = "punjabi_turbuns";
		this.list1.clear();
		// Asset items come first in list1, so each grid position below names.length maps to the
		// same index in names.
		this.names = getNames("stickers/" + this.folders[0]);
		for (String name : this.names) {
			this.list1.add(new AVEHsItem("assets://" + name, true));
		}

		// Adding the sticker images stored in the app's files folder
		File localUserHsFolder = new File(getFilesDir() + "/Stickers/" + folderName);
		// Creating the folder when it is missing lets listFiles return an array, empty on first
		// run.
		if (!localUserHsFolder.exists()) {
			localUserHsFolder.mkdirs();
		}
		for (File absolutePath : localUserHsFolder.listFiles()) {
			this.list1.add(new AVEHsItem("file://" + absolutePath.getAbsolutePath(), true));
		}

		// The configuration must be set by init before the adapter asks the loader to display
		// images.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();

		gv = findViewById(R.id.horizontal_gridView);

		adapter1 = new ImageAdapter(this);
		gv.setAdapter(adapter1);

		gv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AVEHsItem item = list1.get(position);
				new File(item.path).getName();
				if (item.isAvailable) {
					try {
						bmp = BitmapFactory.decodeStream(getAssets().open(names[position]));
					} catch (Exception exception) {
						bmp = BitmapFactory.decodeFile(item.path.replace("file://", ""));
					}
					final ImageView temp = findViewById(R.id.temp);
					temp.setImageBitmap(bmp);
				}

				String.valueOf(position);

				finish();
			}
		});
	}
	public void onStickerBackClicked(View v) {
		super.onBackPressed();
	}

	/**
	 * Lists an assets folder and prefixes each entry with the folder name, so "stickers/a" with
	 * "x.png" gives "stickers/a/x.png", the form getAssets().open expects. Returns null if listing
	 * fails.
	 */
	private String[] getNames(String folder) {
		try {
			String[] fileList = getAssets().list(folder);
			for (int i = 0; i < fileList.length; i++) {
				fileList[i] = folder + "/" + fileList[i];
			}
			return fileList;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void initImageLoader() {
		// optsFull keeps images at full size (NONE), while optsThumb scales them exactly to the
		// target view. Both cache on disk and use ARGB_4444, which takes two bytes per pixel
		// instead of four for ARGB_8888.
		this.optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).showImageOnLoading(0).bitmapConfig(Bitmap.Config.ARGB_4444).build();
		this.optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build();
		// The thumb options become the loader default, and the weak memory cache lets the garbage
		// collector reclaim cached bitmaps.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(this.optsThumb).memoryCache(new WeakMemoryCache()).build());
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		public Activity activity;
		int width;

		public ImageAdapter(Activity activity) {
			this.activity = activity;
			inflater = LayoutInflater.from(activity);
			inflater = activity.getLayoutInflater();

			// Cell side is a quarter of the screen width minus 14 px; for example, 1080 / 4 - 14 =
			// 256 px. getView uses it for square cells.
			width = activity.getResources().getDisplayMetrics().widthPixels / 4 - 14;
		}

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			// Reuses the recycled view and its ViewHolder, so findViewById runs once per created
			// view.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.watermark_sub_sticker_img_raw, null);

				view.setLayoutParams(new AbsListView.LayoutParams(width, width));

				holder.iv = view.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			AVEHsItem item = list1.get(position);
			// Every item added in onCreate passes true, so those items load with optsFull at full
			// size.
			if (item.isAvailable) {
				imageLoader.displayImage(item.path, holder.iv, optsFull);
			} else {
				imageLoader.displayImage(item.path, holder.iv, optsThumb);
			}
			return view;
		}

		public class ViewHolder {
			ImageView iv;
		}
	}
}
