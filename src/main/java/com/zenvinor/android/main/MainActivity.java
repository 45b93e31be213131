/*
 * Main screen that captures a front-camera selfie, or takes one from an image picker, and sends it
 * for a twin search. onResume builds the layout through init, opens the camera, and shows either
 * the live preview or a fallback view; surfaceCreated then binds the camera to the surface and
 * sizes the preview. A shot-button press starts autofocus, whose callback takes the picture;
 * onPictureTaken saves it as a JPEG and calls search, as does a picked gallery image in
 * onActivityResult. search shows a blocking progress dialog and routes the client's result to the
 * results, no-twins or no-face screen. onPause releases the camera, so it is reopened on each
 * resume.
 */
package com.zenvinor.android.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvinor.R;
import com.zenvinor.android.data.TwinSearchResults;
import com.zenvinor.android.prefs.Prefs;
import com.zenvinor.android.utils.BitmapUtils;
import com.zenvinor.android.utils.CameraUtils;
import com.zenvinor.android.utils.DialogUtils;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MainActivity extends BaseActivity implements SurfaceHolder.Callback,Camera.PictureCallback,Camera.PreviewCallback,Camera.AutoFocusCallback {
	private SurfaceView preview;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private Button shot;
	private Button selectImage;
	private ProgressDialog progress;
	private View template;
	private Prefs prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new Prefs(this);
		// Counted once per creation; init reads this count to decide whether to show the first-run
		// tips dialog.
		prefs.incRunCount();
	}
	
	private void init() {

		// init runs from onResume, so the layout and its listeners are rebuilt every time the
		// activity resumes.
		setContentView(R.layout.activity_main);
		
		shot = (Button) findViewById(R.id.shot);
		
		shot.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				YandexMetrica.reportEvent("button_camera_pressed");
				if(camera != null){
					// Capture happens in onAutoFocus whatever the focus result, so this press only
					// begins the chain.
					camera.autoFocus(MainActivity.this);
				} else {
					toast("No camera found");
				}
			}
			
		});
		
		selectImage = (Button) findViewById(R.id.select);

		selectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YandexMetrica.reportEvent("button_select_pressed");
				pickImage();
			}
		});

		preview = (SurfaceView) findViewById(R.id.SurfaceView01);
		template = findViewById(R.id.template);
		surfaceHolder = preview.getHolder();
		surfaceHolder.addCallback(this);
		
		// Shown only while the count is exactly 1; pressing yes raises it to 2, so later resumes
		// skip the dialog.
		if (prefs.getRunCount() == 1) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tips)
					.setMessage(R.string.to_get_better_results)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									prefs.incRunCount();
								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			if(data != null) {
				Uri selfie = data.getData();
				// A null camera tells search that there is no preview to restart when the result
				// arrives.
				search(selfie, null);
			}
		} else {
			System.out.println("no selection");
		}
	}

	private void search(final Uri selfie,final Camera camera) {
		if(prefs.getSearchCount() > Integer.MAX_VALUE){
			YandexMetrica.reportEvent("twin_search_premium_dialog");
			DialogUtils.showPremiumDialog(this);
		} else {
			progress = new ProgressDialog(this);
			progress.setIndeterminate(true);
			progress.setTitle(getString(R.string.search_for_twins));
			progress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.loading));
			progress.setMessage(getString(R.string.please_wait_5_10_seconds_));
			// Not cancellable, so the screen stays blocked until the client's listener dismisses
			// the dialog.
			progress.setCancelable(false);
			progress.show();
			getMyTwinClient().get(selfie, this, new OnResultListener() {
				@Override
				public void onResults(TwinSearchResults results) {
					closeProgress();
					// Taking a picture stops the preview, so it is restarted here once results
					// come back for a camera shot.
					if(camera != null){
						try {
							camera.startPreview();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(results != null) {
						// Code 0 means the search finished and code 1 means no face was found; any
						// other code only closes the dialog.
						if(results.getCode() == 0) {
							YandexMetrica.reportEvent("twin_search_result: "+ results.getList().size());
							if (!results.getList().isEmpty()) {
								// Only searches that found twins are counted.
								prefs.incSearchCount();
								openSearchResultsActivity(results, selfie);
							} else {
								openNoTwinsFoundActivity();
							}
						} else if(results.getCode() == 1) {
							YandexMetrica.reportEvent("twin_code_no_face_found");
							openNoFaceFoundActivity();
						}
					} else {
						YandexMetrica.reportEvent("twin_null_from_server");
						toast(getString(R.string.connection_error_please_try_again));
					}
				}
				
				private void closeProgress(){
					try{progress.dismiss();}catch(Exception e){e.printStackTrace();}
				}
			});
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(camera != null){
			try {
				camera.setPreviewDisplay(holder);
				camera.setPreviewCallback(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			setCameraPictureSize();
			// 90 degrees shows the sensor's landscape image upright on a portrait screen.
			camera.setDisplayOrientation(90);
			Camera.Size cameraPreviewSize = camera.getParameters().getPictureSize();
			// The ratio is width over height, and the width is derived from the surface height to
			// match the rotation. For example, a 1280x960 picture (ratio 1.333) in a 1080x1920
			// surface gives width min(1440, 1080) = 1080 and height min(1920, 1440) = 1440.
			float proportions = (float) cameraPreviewSize.width / (float) cameraPreviewSize.height;
			ViewGroup.LayoutParams previewLp = preview.getLayoutParams();
			previewLp.height = preview.getHeight();
			previewLp.width = Math.min((int) (preview.getHeight()/ proportions), preview.getWidth());
			previewLp.height = Math.min(preview.getHeight(), (int) (previewLp.width * proportions));
			preview.setLayoutParams(previewLp);
			camera.startPreview(); 
		}
	}
	
	private void setCameraPictureSize() {
		if(camera != null){
			Camera.Size prefferedSize = findPictureSize();
			if(prefferedSize !=  null){
				Camera.Parameters params = camera.getParameters();
				params.setPictureSize(prefferedSize.width, prefferedSize.height);
				camera.setParameters(params);
			}
		}
	}

	private Camera.Size findPictureSize() {
		// Picks the supported size whose height is nearest 800. For heights 720, 960 and 768 the
		// differences are 80, 160 and 32, so 768 wins. On a tie the first size listed is kept,
		// since the test is strictly less-than.
		int perferredHeight = 800;
		camera.getParameters().getPictureSize();
		List<Camera.Size> sizeList = camera.getParameters()
				.getSupportedPictureSizes();
		Camera.Size prefferedSize = null;
		int diff = Integer.MAX_VALUE;
		for (Camera.Size size : sizeList) {
			if (Math.abs(size.height - perferredHeight) < diff) {
				diff = Math.abs(size.height - perferredHeight);
				prefferedSize = size;
			}
		}
		return prefferedSize;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	protected void onResume(){
		super.onResume();
		init();
		// Reopened on every resume because onPause releases it.
		camera = CameraUtils.openFrontCamera();
		if (camera != null) {
			YandexMetrica.reportEvent("camera_null: false");
			shot.setEnabled(true);
			preview.setVisibility(View.VISIBLE);
			template.setVisibility(View.GONE);
		} else {
			YandexMetrica.reportEvent("camera_null: true");
			shot.setEnabled(false);
			preview.setVisibility(View.GONE);
			template.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onPause(){
		super.onPause();
		if(camera != null){
			// The preview callback is cleared before release so that no frame is delivered to a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	protected void onStop(){
		super.onStop();
		
	}
	
	protected void onStart(){
		super.onStart();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try{
			Bitmap capturedSelfie = BitmapUtils.fromArray(data);
			// Rotated by -90 degrees before it is written out.
			capturedSelfie = BitmapUtils.rotateBitmap(capturedSelfie, -90);
			// Named by the current time in milliseconds, so each shot gets its own file in the
			// storage folder.
			File file = new File(prefs.getStorageDir(),String.valueOf(System.currentTimeMillis())+".jpg");
			FileOutputStream outputStream = new FileOutputStream(file);
			capturedSelfie.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
			search(Uri.fromFile(file),camera);
		} catch (Exception e){
			e.printStackTrace();
			toast(getString(R.string.shoting_error_select_image_from_gallery));
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Only the JPEG callback is passed, so onPictureTaken receives compressed bytes.
		camera.takePicture(null, null, null, this);
	}
}
