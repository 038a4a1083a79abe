/*
 * Lets the user pick a sticker from asset images grouped by category and returns it to the calling
 * activity as the path of a PNG file. Nine category buttons share one click listener. The listener
 * marks only the tapped button as selected, stores its category key in CurrentCat and rebuilds the
 * grid through AddDataList. A grid tap calls Save, which reads the asset at that position under
 * CurrentCat, writes it to temp.png and finishes with RESULT_OK or RESULT_CANCELED. A banner ad is
 * added at start-up and is paused, resumed and destroyed with the activity lifecycle.
 */
package editor.boys.tatttoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import editor.boys.R;
import editor.boys.tatttoeditor.Adapter.DataClass;
import editor.boys.tatttoeditor.Adapter.StickerAdapter;
import editor.boys.tatttoeditor.Utils.Debug;
import editor.boys.tatttoeditor.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class StickerListActivity extends BaseActivity {
	
	
	 /**
	  * The category buttons use their selected state as the highlight, and after any handled click
	  * exactly one of them is selected.
	  */
	 private LinearLayout txt_cap,txt_hair,txt_crown,txt_glass,txt_lips,txt_eye,txt_tie,txt_panjabi,txt_Rajsthani;
	 private	StickerAdapter categoryAdapter;
	 private	GridView lv_Category;
	 private AdView mAdView;
	 /**
	  * This category key is passed to both Utils.getAssetArray and getBitmapFromAsset, so it must
	  * always name the category whose names are in imageArray. The initial "cap" is replaced in
	  * onCreate before the first load.
	  */
	 private String CurrentCat = "cap";
	 private ArrayList<DataClass> array_cap = new ArrayList<DataClass>();
	 /**
	  * Holds the asset names of the current category in grid order. Save indexes it with the
	  * clicked grid position, so it is rebuilt in the same call that refills the adapter.
	  */
	 private ArrayList<String> imageArray = new ArrayList<String>();
	 private	ProgressDialog progressDialog;
		
		@Override protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_make_image);
			SetContent();
			// The dialog is built here and dismissed in onResume.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("Loading Ad");
			progressDialog.setMessage("Please wait while loading advt.");
			LoadAdvetise();
			// The starting key "beard" matches SetContent selecting txt_crown, because the click
			// listener maps that button to "beard".
			CurrentCat = "beard";
			AddDataList(CurrentCat);
			
			// The grid position goes straight into Save as an index into imageArray.
			lv_Category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
						Save(position);
				}
			});
			SendGoogleReport("Boys Editor:StickerListActivity");
		}
		
		/**
		 * Binds the views and attaches the adapter. It must run before AddDataList, which uses
		 * categoryAdapter and lv_Category.
		 */
		private void SetContent(){
			txt_cap = findViewById(R.id.txt_cap);
			txt_hair = findViewById(R.id.txt_hair);
			txt_crown = findViewById(R.id.txt_crown);
			txt_glass = findViewById(R.id.txt_glass);
			txt_lips = findViewById(R.id.txt_lips);
			txt_eye = findViewById(R.id.txt_eye);
			txt_tie = findViewById(R.id.txt_tie);
			txt_panjabi = findViewById(R.id.txt_panjabi);
			txt_Rajsthani = findViewById(R.id.txt_Rajsthani);
			
			lv_Category = findViewById(R.id.listView);
			categoryAdapter = new StickerAdapter(getActivity());
			lv_Category.setAdapter(categoryAdapter);
			
			txt_cap.setOnClickListener(mClicklListner);
			txt_hair.setOnClickListener(mClicklListner);
			txt_crown.setOnClickListener(mClicklListner);
			txt_glass.setOnClickListener(mClicklListner);
			txt_lips.setOnClickListener(mClicklListner);
			txt_eye.setOnClickListener(mClicklListner);
			txt_tie.setOnClickListener(mClicklListner);
			txt_panjabi.setOnClickListener(mClicklListner);
			txt_Rajsthani.setOnClickListener(mClicklListner);
			
			txt_crown.setSelected(true);
			
		}
		
		/**
		 * Each case deselects the other eight buttons, selects its own, stores the key and reloads
		 * the grid. Keys do not always follow the view names: txt_crown loads "beard", txt_eye
		 * loads "mustache" and txt_lips loads "mask". Clicks from any other view fall to default
		 * and change nothing.
		 */
		public View.OnClickListener mClicklListner = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.txt_cap:
					txt_cap.setSelected(true);
					txt_hair.setSelected(false);
					txt_crown.setSelected(false);
					txt_glass.setSelected(false);
					txt_lips.setSelected(false);
					txt_eye.setSelected(false);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "cap";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				case R.id.txt_crown:
					txt_cap.setSelected(false);
					txt_hair.setSelected(false);
					txt_crown.setSelected(true);
					txt_glass.setSelected(false);
					txt_lips.setSelected(false);
					txt_eye.setSelected(false);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "beard";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				case R.id.txt_eye:
					txt_cap.setSelected(false);
					txt_hair.setSelected(false);
					txt_crown.setSelected(false);
					txt_glass.setSelected(false);
					txt_lips.setSelected(false);
					txt_eye.setSelected(true);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "mustache";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
					
				case R.id.txt_glass:
					txt_cap.setSelected(false);
					txt_hair.setSelected(false);
					txt_crown.setSelected(false);
					txt_glass.setSelected(true);
					txt_lips.setSelected(false);
					txt_eye.setSelected(false);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "glass";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				case R.id.txt_hair:
					txt_cap.setSelected(false);
					txt_hair.setSelected(true);
					txt_crown.setSelected(false);
					txt_glass.setSelected(false);
					txt_lips.setSelected(false);
					txt_eye.setSelected(false);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "hair";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				case R.id.txt_lips:
					txt_cap.setSelected(false);
					txt_hair.setSelected(false);
					txt_crown.setSelected(false);
					txt_glass.setSelected(false);
					txt_lips.setSelected(true);
					txt_eye.setSelected(false);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "mask";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				case R.id.txt_panjabi:
					txt_cap.setSelected(false);
					txt_hair.setSelected(false);
					txt_crown.setSelected(false);
					txt_glass.setSelected(false);
					txt_lips.setSelected(false);
					txt_eye.setSelected(false);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(true);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "panjabi";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				case R.id.txt_tie:
					txt_cap.setSelected(false);
					txt_hair.setSelected(false);
					txt_crown.setSelected(false);
					txt_glass.setSelected(false);
					txt_lips.setSelected(false);
					txt_eye.setSelected(false);
					txt_tie.setSelected(true);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(false);
					CurrentCat = "tie";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				case R.id.txt_Rajsthani:
					txt_cap.setSelected(false);
					txt_hair.setSelected(false);
					txt_crown.setSelected(false);
					txt_glass.setSelected(false);
					txt_lips.setSelected(false);
					txt_eye.setSelected(false);
					txt_tie.setSelected(false);
					txt_panjabi.setSelected(false);
					txt_Rajsthani.setSelected(true);
					CurrentCat = "rajasthani";
					AddDataList(CurrentCat);
					showInterstitial();
					break;
				default:
					break;
				}
			}
		};
		
		@Override 
		public void onBackPressed() {
			// Returns a cancelled result with an empty intent, so the caller gets no "image" extra
			// when the user backs out.
			setResult(RESULT_CANCELED,new Intent());
			super.onBackPressed();
		}
		
		
		/**
		 * Clears both lists first so that entries from the previous category never mix in. Each
		 * asset name is then wrapped in a DataClass whose id is its index as a string; for
		 * example, the third asset gets "2", the category and a null last argument. An empty asset
		 * list leaves the adapter fed with an empty list.
		 */
		private void AddDataList(String category) {
			array_cap.clear();
			imageArray.clear();
			imageArray.addAll(Utils.getAssetArray(getActivity(), category));
			for (int i = 0; i < imageArray.size(); i++) {
				DataClass dc = new DataClass(""+i, category, imageArray.get(i),null);
				array_cap.add(dc);
			}
	
			categoryAdapter.addAll(array_cap);
			try {
				// Scrolls the grid back to the first item for the new category. Any exception is
				// only logged.
				lv_Category.setSelection(0);
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
		
		
		
		private void Save(int position){
		
			FileOutputStream out = null;
			try {
				
				// The asset is located by its name and the current category together.
				Bitmap cs = editor.boys.ImageLoader.Utils.getBitmapFromAsset(getActivity(), imageArray.get(position), CurrentCat);
			   
			    // The file name is fixed at the external storage root, so each pick overwrites the
			    // previous temp.png. The caller learns its location only through the "image"
			    // extra.
			    File root = Environment.getExternalStorageDirectory();

			      File file = new File(root, "temp.png");
			      out = new FileOutputStream(file);
			      // PNG is lossless and keeps transparency, so the quality value of 100 has no
			      // effect on the output.
			      cs.compress(Bitmap.CompressFormat.PNG, 100, out);
			      Debug.e("filename", "==>"+file.getAbsolutePath());
			     // RESULT_OK with the path is set only when the path string passes
			     // Utils.IsValidString and the bitmap is non-null; otherwise the result is
			     // cancelled.
			     if(Utils.IsValidString(file.getAbsolutePath()) && cs != null){
			    	 Intent intent = new Intent();
			    	 intent.putExtra("image", file.getAbsolutePath());		    	 
			    	 setResult(RESULT_OK,intent);
			     }else{
			    	 setResult(RESULT_CANCELED,new Intent());
			     }
			      out.flush();
			      out.close();
			      // The bitmap's pixels are released after they have been written to the file. The
			      // activity then closes with whatever result was set.
			      cs.recycle();
			      finish();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in the save path closes the stream if it was opened, cancels the
				// result and finishes, so every grid tap ends the activity.
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				setResult(RESULT_CANCELED,new Intent());
				finish();
			}
		}
	
		private void LoadAdvetise(){
			try {
				// The ad view is added into the container with id layout.
				final LinearLayout layout=findViewById(R.id.layout);
				mAdView = new AdView(this);
		        mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		        AdSize adSize = AdSize.SMART_BANNER;
			    mAdView.setAdSize(adSize);
		        mAdView.loadAd(getmAdRequest(getActivity()));
		        layout.addView(mAdView);
				 // Hides the container when offline. onAdLoaded makes it visible again if an ad
				 // still arrives.
				 if(!Utils.isInternetConnected(getActivity())){
					 layout.setVisibility(View.GONE);
				 }
				 
				 mAdView.setAdListener(new AdListener() {
					 
					   @Override
					   public void onAdClosed() {
						   
					   }
	
					   @Override
					   public void onAdFailedToLoad(int errorCode) {
						   
					   }
	
					   @Override
					   public void onAdOpened() {
	
					   }
	
					   @Override
					   public void onAdLoaded() {
						   // Shows the banner container only once an ad has actually loaded.
						   layout.setVisibility(View.VISIBLE);
	
					   }
					});
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		
		@Override public void onPause() {
			   try {
				   // The null check and the try keep an ad setup that failed in LoadAdvetise from
				   // breaking pause handling.
				   if(mAdView != null) {
						mAdView.pause();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			   super.onPause();
			}
		
		@Override
		   public void onResume() {
		      super.onResume();
		      try {
		    	  // The dismiss call is wrapped in try so a dialog problem cannot stop the ad view
		    	  // from resuming below.
		    	  progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		      try {
				  if(mAdView != null) {
						mAdView.resume();
					}
	   		}catch (Exception e) {
				e.printStackTrace();
			}
		 }
		
		@Override
		   public void onDestroy() {
			  try {
				  if(mAdView != null) {
						// Releases the ad view before the activity is torn down by
						// super.onDestroy.
						mAdView.destroy();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		      super.onDestroy();
		}
		
		private void showInterstitial() {
		}
		
}
