/*
 * Lets the user pick a photo type, fill in a caption or dish details, and upload a photo for a
 * restaurant. The photo Uri and restaurant id arrive in the launching Intent. initData resolves
 * the Uri to a local file and fills the spinner with the allowed types, and each type change runs
 * refreshDishControlsDisplay to show only the fields that type needs. upload turns the form into a
 * PhotoUploadInfo, runs it through AddPhotoTask and posts any valid dish opinion through the sync
 * controller. processResult then shows a confirmation or an error. A static flag marks an upload
 * as running, so a recreated activity shows the progress dialog again.
 */
package com.taltavio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.EventTracker.UGCType;
import com.taltavio.helpers.FormHelper;
import com.taltavio.helpers.ImageHelper;
import com.taltavio.helpers.Logger;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.PhotoUploadInfo;
import com.taltavio.model.PhotoUploadInfo.PhotoType;
import com.taltavio.model.PhotoUploadResult;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.DishOpinionValidator;
import com.taltavio.model.validators.MenuValidator;
import com.taltavio.model.validators.RestaurantPhotoValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.sync.SyncServiceController;
import com.taltavio.tasks.AddPhotoTask;
import com.taltavio.view.HintAdapter;
import com.taltavio.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.tasks.TaskListener;

@SuppressLint("InflateParams")
public class AddPhotoActivity extends TaltavioFragmentActivity {

    // Activity communication.
    public static final String INTENT_KEY_PHOTO_TYPE = "AddPhotoActivity.PhotoType";
    /**
     * Extra holding the Uri of the photo to upload; onActivityResult also writes a newly chosen
     * Uri back under this key on the activity's own Intent.
     */
    public static final String INTENT_EXTRA_PHOTO_URI = "AddPhotoActivity.PhotoUri";
    public static final String INTENT_EXTRA_CAN_ADD_MENU = "AddPhotoActivity.CanAddMenu";

    /**
     * Static, so it outlives a single activity instance. It is set when an upload starts and
     * cleared in processResult, and onResume checks it to show progress again, for example after a
     * rotation recreates the activity mid-upload.
     */
    private static AtomicBoolean isUploadInProgress = new AtomicBoolean(false);

    @InjectView(R.id.thumbnail)             ImageView image;
    @InjectView(R.id.upload)                Button upload;
    @InjectView(R.id.photo_type_container)  View photoTypeContainer;
    @InjectView(R.id.description)           EditText description;
    @InjectView(R.id.dish_title)            EditText dishTitle;
    @InjectView(R.id.dish_opinion)          View dishOpinion;
    @InjectView(R.id.comment)               EditText comment;
    @InjectView(R.id.dish_vote)             CheckBox dishVote;
    @InjectView(R.id.photo_type)            Spinner photoType;

    /**
     * Integer.MIN_VALUE means no id was passed; upload requires restaurantId > 0, so with this
     * default a tap on upload does nothing.
     */
    int restaurantId = Integer.MIN_VALUE;
    String dishName = null;
    /**
     * filePath and file are set together by resolveFile, and only for a local path; upload and
     * updateThumbnail both require the file to exist on disk.
     */
    String filePath = null;
    File file = null;

    /**
     * Decoded bitmap shown in image; it is recycled in cleanupImageMemory.
     */
    Bitmap thumbnail;
    ProgressDialog progress = null;
    /**
     * Set in onDestroy so that processResult opens no dialogs once the activity is being torn
     * down.
     */
    private boolean destroyed;

    /**
     * Matches the spinner's labels index for index; it is rebuilt in initValidPhotoTypes.
     */
    List<PhotoType> types = new ArrayList<PhotoType>();
    /**
     * Stays NONE until the user or the launching Intent picks a type; while it is NONE the upload
     * button is disabled.
     */
    PhotoType type = PhotoType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo);
        // Injection must follow setContentView, and initData relies on the injected spinner and
        // text fields, so these calls keep this order.
        initControls();
        initData();
        initActionBar(R.string.label_add_photo);
    }

    /**
     * Shows & hides the appropriate view depending on which photo type is selected.
     * @param setPhotoTypeSelection {@link boolean}: Determines whether the selected item in photo_type spinner should change. Default is false.
     */
    private void refreshDishControlsDisplay(boolean setPhotoTypeSelection) {
        // Resets to the base layout (upload enabled, description shown, dish fields hidden) before
        // the switch applies the type's own changes, so switching types never leaves the previous
        // type's fields showing.
        upload.setEnabled(true);
        ViewHelper.show(description);
        ViewHelper.hide(dishTitle);
        ViewHelper.invisible(dishOpinion, comment);
        switch (type) {
            case NONE:
                // NONE means only the hint is selected, so nothing can be uploaded yet.
                upload.setEnabled(false);
                break;
            case DISH:
                ViewHelper.show(dishTitle);
                dishTitle.requestFocus();
                // The opinion and comment fields appear only once a dish name is present, for
                // example after SelectDishNameActivity returns one.
                if (FormHelper.hasValue(dishTitle)) {
                    ViewHelper.show(dishOpinion, comment);
                } else {
                    ViewHelper.invisible(dishOpinion, comment);
                }

                ViewHelper.hide(description);
                // The keyboard is hidden even though the title has focus, because the title is
                // filled from the dish name picker's result in onActivityResult.
                hideKeyboard(dishTitle);
                break;
            case MENU:
                // Menu photos show no caption field; unbindPhotoUploadInfo still sends whatever
                // text the description holds as the caption.
                ViewHelper.invisible(description);
                break;
        }

        // Moves the spinner to the current type's index in types, which is also its label
        // position; with NONE the hint stays selected.
        if (setPhotoTypeSelection) {
            if (this.type != PhotoType.NONE && types != null) {
                for (int i=0; i<types.size(); ++i) {
                    if (types.get(i).equals(this.type)) {
                        photoType.setSelection(i);
                        Logger.v(getClass(), "photo types sel refreshDishControlsDisplay: %s", photoType.getSelectedItem().toString());
                    }
                }
            }
        }
    }

    /**
     * Default form for lifecycle calls and listeners, which leave the spinner selection alone.
     */
    protected void refreshDishControlsDisplay() {
        refreshDishControlsDisplay(false);
    }

    private void initControls() {
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the thumbnail draw for after layout, then resets the controls for the current
        // type.
        initThumbnail();
        refreshDishControlsDisplay();
        // Reopens the progress dialog if an upload started by this or an earlier instance is still
        // running and no dialog is showing.
        if (isUploadInProgress.get() && (progress == null || !progress.isShowing())) {
            showProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Marked before anything else, so any result that arrives later is ignored by
        // processResult.
        destroyed = true;
        ViewHelper.dismiss(progress);
        cleanupImageMemory();
        super.onDestroy();
    }

    /**
     * Frees image memory eagerly: the thumbnail field's bitmap and any bitmap held by the
     * ImageView's drawable are recycled.
     */
    private void cleanupImageMemory() {
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }

        if (image != null) {
            Drawable drawable = image.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap()!= null) {
                    bitmapDrawable.getBitmap().recycle();
                }
            }
            // With image null, the readiness check in updateThumbnail fails, so nothing is drawn
            // after teardown.
            image = null;
        }

        // Only requests a collection after the recycles; the VM is free to ignore the request.
        System.gc();
    }

    /**
     * Defers the thumbnail update until the ImageView is about to be drawn, so its size is known.
     * The listener removes itself after the first call, so the update runs only once.
     */
    private void initThumbnail() {
        ViewTreeObserver vto = image.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                image.getViewTreeObserver().removeOnPreDrawListener(this);

                updateThumbnail();

                // Returning false cancels this one frame; the next frame draws the newly set
                // bitmap.
                return false;
            }
        });
    }

    @OnClick(R.id.dish_title)
    protected void onClickDishTitle() {
        // Only a dish photo opens the picker. The restaurant id and any current title are passed
        // along, and the chosen name comes back in onActivityResult under
        // REQUEST_CODE_SELECT_DISH_NAME.
        if (type == PhotoType.DISH) {
            String dishTitle = FormHelper.getText(this.dishTitle);

            Intent data = new Intent(this, SelectDishNameActivity.class);
            data.putExtra("id", restaurantId);
            if (!StringUtils.isNullOrEmpty(dishTitle)) {
                data.putExtra("restaurant_photo[dish_title]", dishTitle);
            }

            startActivityForResult(data, REQUEST_CODE_SELECT_DISH_NAME);
        }
    }

    @OnClick(R.id.container)
    protected void onClickBackground() {
        hideKeyboard(description);
    }

    @OnClick(R.id.upload)
    public void upload() {
        // Does nothing without a positive restaurant id and a photo file on disk; an Intent
        // without "id" leaves restaurantId at Integer.MIN_VALUE, so the tap is ignored.
        if (restaurantId > 0 && file != null && file.exists()) {
            DishOpinion opinion = unbindDishOpinion();
            // A dish opinion that passes validation but whose dish title fails the name check
            // blocks the whole upload and only shows a warning.
            if (DishOpinionValidator.isValid(opinion) && !DishOpinionValidator.isValidDishName(opinion.dishTitle)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.dialog_dish_name_length_warning);
                builder.setPositiveButton(R.string.common_ok, null);
                builder.setCancelable(true);
                ViewHelper.show(builder);
            }
            else {
                // Set before the task starts so that onResume in a recreated activity knows to
                // show progress; processResult clears it on success, failure and cancellation.
                isUploadInProgress.set(true);
                PhotoUploadInfo photoUploadInfo = unbindPhotoUploadInfo();
                AddPhotoTask task = new AddPhotoTask();
                task.setListener(new TaskListener<Void, PhotoUploadResult>() {
                    @Override
                    public void onProgressUpdate(Void... progress) {

                    }

                    @Override
                    public void onPreExecute() {
                        showProgress();
                    }

                    @Override
                    public void onPostExecute(PhotoUploadResult result) {
                        ViewHelper.dismiss(progress);
                        processResult(result);
                    }

                    @Override
                    public void onCancelled(PhotoUploadResult result) {
                        ViewHelper.dismiss(progress);
                        // A cancelled task is reported as a failure by passing null.
                        processResult(null);
                    }
                });

                task.execute(photoUploadInfo);

                // The opinion is posted through the sync controller, apart from the photo task and
                // right after that task is started.
                if (DishOpinionValidator.isValid(opinion)) {
                    SyncServiceController controller = ServiceLocator.resolve(SyncServiceController.class);
                    controller.postDishOpinion(opinion);
                }
            }
        }
    }

    private DishOpinion unbindDishOpinion() {
        DishOpinion opinion = new DishOpinion();
        // For any type other than DISH, the returned opinion keeps its default fields, so it
        // carries no title, comment or vote.
        if(type == PhotoType.DISH) {
            opinion.restaurantId = restaurantId;
            // Only VOTE_LIKE is ever set here; an unchecked box leaves vote at the DishOpinion
            // default.
            if (dishVote.isChecked()) {
                opinion.vote = DishOpinion.VOTE_LIKE;
            }

            opinion.dishTitle = FormHelper.getText(dishTitle);
            opinion.comment = FormHelper.getText(comment);
            // Records which screen produced the opinion, as the class's simple name.
            opinion.trackingSource = getClass().getSimpleName();
        }
        return opinion;
    }

    private PhotoUploadInfo unbindPhotoUploadInfo() {
        PhotoUploadInfo photo = new PhotoUploadInfo();
        photo.type = type;
        photo.restaurantId = restaurantId;
        photo.filePath = filePath;

        // Dish photos carry the dish title; every other type, MENU included, carries the
        // description text as its caption.
        if (type == PhotoType.DISH) {
            photo.dishTitle = FormHelper.getText(dishTitle);
        }
        else {
            photo.caption = FormHelper.getText(description);
        }
        return photo;
    }

    protected void showProgress() {
        // Replaces the progress field; onResume checks isShowing first, so a second dialog is not
        // stacked over one that is visible.
        progress = ProgressDialog.show(this, null, getString(R.string.dialog_uploading_photo));
    }

    /**
     * Acts upon a successful or failed upload.
     * @param result {@link PhotoUploadResult}
     */
    protected void processResult(PhotoUploadResult result) {
        // Cleared before the destroyed check, so a result that arrives after the activity is gone
        // still ends the in-progress state.
        isUploadInProgress.set(false);
        if (destroyed) {
            return;
        }
        if (result == null) {
            displaySendError();
            return;
        }
        // A MENU result counts as a success when its menuPhotos validate; otherwise, including a
        // MENU result with invalid menu photos, success depends on the single photo.
        if (result.type == PhotoType.MENU && MenuValidator.isValid(result.menuPhotos)) {
            EventTracker.onUGCSuccess(UGCType.UPLOAD_MENU_PHOTO);
            displayConfirmation(R.string.dialog_menu_photo_added);
        }
        else if (RestaurantPhotoValidator.isValid(result.photo)) {
            EventTracker.onUGCSuccess(UGCType.UPLOAD_PHOTO);
            displayConfirmation(R.string.dialog_photo_added);
        } else {
            displaySendError();
        }
    }

    /**
     * Displays an alert box telling the user their upload was a success.
     * Clicking OK will dismiss the dialog and end the current activity.
     * @param message {@link int} for the simple alert box message.
     */
    protected void displayConfirmation(int message) {
        Builder builder = new Builder(this);
        builder.setMessage(message);
        // Not cancelable, so the only way out is OK, which reports RESULT_OK to the caller and
        // closes the screen.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Displays an alert box saying the user's photo could not be uploaded. They can dismiss the
     * dialog by click on OK.
     */
    protected void displaySendError() {
        Builder builder = new Builder(this);
        builder.setMessage(R.string.dialog_photo_not_uploaded);
        // The activity stays open with the form and photo unchanged, so the user can try again.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.common_ok, null);
        builder.show();
    }

    /**
     * If the file and image view is available, the image display is updated corresponding to the new filePath and file.
     */
    protected void updateThumbnail() {
        // A width of 0 means the view has not been laid out yet, which is why initThumbnail waits
        // for the first draw; image is also null after cleanupImageMemory.
        boolean imageControlReady = (image != null && image.getWidth() > 0);
        boolean fileExists = (file != null && file.exists());
        if (imageControlReady && fileExists) {
            // The decoding options come from the file together with the view's width and height.
            BitmapFactory.Options opts = ImageHelper.calculateInSampleSize(filePath, image.getWidth(), image.getHeight());
            thumbnail = ImageHelper.decodeWithRotation(filePath, opts);
            // Drops the background colour so that only the bitmap shows.
            image.setBackgroundColor(Color.TRANSPARENT);
            image.setImageBitmap(thumbnail);
        }
    }

    /**
     * Retrieves input information from the Activity's Intent.
     * Gets photo Uri for uploading and restaurant id.
     * Fills spinner with valid photo types as determined by the information passed in the Intent.
     */
    private void initData() {
        // Keeps Integer.MIN_VALUE when there is no "id" extra.
        restaurantId = getIntent().getIntExtra("id", restaurantId);
        Uri u = getIntent().getParcelableExtra(INTENT_EXTRA_PHOTO_URI);
        // The return value is not checked here; upload and updateThumbnail test file.exists()
        // themselves.
        resolveFile(u);

        // Must run before the branches below, which may change the spinner selection it sets up.
        initValidPhotoTypes();

        // A dish title from the caller fixes the type to DISH and locks both the spinner and the
        // title. An empty title leaves the default state and is not followed by a check of
        // INTENT_KEY_PHOTO_TYPE.
        if (getIntent().hasExtra("DishDetailsActivity.Dish.Title")) {
            dishName = getIntent().getStringExtra("DishDetailsActivity.Dish.Title");
            if (!StringUtils.isNullOrEmpty(dishName)) {
                type = PhotoType.DISH;
                photoType.setEnabled(false);
                ViewHelper.hide(photoTypeContainer);
                dishTitle.setText(dishName);
                dishTitle.setEnabled(false);
                refreshDishControlsDisplay();
            }
        }
        else if (getIntent().hasExtra(INTENT_KEY_PHOTO_TYPE)) {
            PhotoType t = PhotoType.get(getIntent().getStringExtra(INTENT_KEY_PHOTO_TYPE));
            // Only MENU is taken from this extra; any other value leaves type at NONE. Passing
            // true also moves the spinner from the hint to MENU.
            switch(t) {
                case MENU:
                    type = PhotoType.MENU;
                    refreshDishControlsDisplay(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets restaurant information from the {@link RestaurantExtCache}.
     * Fills a list of {@link PhotoType} as allowed by the {@link RestaurantValidator}
     * and {@link TaltavioSession}.
     * Selects the hint entry in the spinner.
     */
    private void initValidPhotoTypes() {
        Restaurant r = RestaurantExtCache.get(restaurantId);
        boolean canAddMenu = RestaurantValidator.canUserAddMenuPhotos(r, TaltavioSession.getUser());
        types = PhotoType.getValidPhotoTypes();
        if (!canAddMenu) {
            types.remove(PhotoType.MENU);
        }
        // Add a none at the end (for the hint).
		List<String> labels = PhotoType.getLabels(types);
        // With two valid types, labels holds three entries and the hint sits at index 2, which
        // equals types.size().
        labels.add(PhotoType.NONE.getLabel());

		HintAdapter<String> adapter = new HintAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        photoType.setAdapter(adapter);
        Logger.v(getClass(), "photo types adapter count: %d", adapter.getCount());
        Logger.v(getClass(), "photo types sel item pos before: %d", photoType.getSelectedItemPosition());
        Logger.v(getClass(), "photo types sel item before: %s", photoType.getSelectedItem().toString());
        photoType.setSelection(adapter.getCount());  //The last added item is the hint - set it as the default.
        Logger.v(getClass(), "photo types sel item pos after: %d", photoType.getSelectedItemPosition());
        Logger.v(getClass(), "photo types sel item after: %s", photoType.getSelectedItem().toString());

        photoType.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past types.size(), that is the hint, are ignored, so type keeps
                // its value; this also covers the spinner reporting its initial hint selection.
                if (types != null && types.size() > position) {
                    type = types.get(position);
                    refreshDishControlsDisplay();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Takes a Uri of a possible photo for upload and checks whether a file is actually stored on disk for uploading.
     * @param photoUri {@link Uri}
     * @return {@link boolean} indicating whether the Uri was resolved to an existing file on disk.
     */
    private boolean resolveFile(Uri photoUri) {
        boolean newFileResolved = false;
        String newFilePath = ImageHelper.getRealPathFromURI(photoUri);
        // Paths starting with "http" are treated as unresolved. In that case an earlier file and
        // filePath are kept, but false is still returned.
        boolean isFilePath = !StringUtils.isNullOrEmpty(newFilePath) && !newFilePath.startsWith("http");
        if(isFilePath) {
            filePath = ImageHelper.getRealPathFromURI(photoUri);
            file = new File(filePath);
            // True only if the file exists now; a local path to a missing file still replaces
            // filePath and file.
            newFileResolved = file.exists();
        }

        return newFileResolved;
    }

    @OnClick(R.id.thumbnail)
    public void onThumbnailClick() {
        // Integer.MIN_VALUE is passed as the request code, and promptForPhoto forwards it to
        // selectPhoto or takePhoto.
        promptForPhoto(Integer.MIN_VALUE);
    }

    @Override
    public void promptForPhoto(final int requestCode) {
        hideKeyboard(description);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_photo, null);
        Builder builder = new Builder(this);
        builder.setTitle(R.string.label_add_a_photo);
        builder.setView(view);

        // The dialog is shown before the listeners are attached, because each listener needs the
        // returned dialog in order to dismiss it.
        final AlertDialog addPhotoDialog = builder.show();
        OnClickListener actions = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.add_photo_from_gallery:
                       // Each choice dismisses the dialog after handing off to selectPhoto or
                       // takePhoto; the outcome arrives in onActivityResult.
                       selectPhoto(requestCode);
                       ViewHelper.dismiss(addPhotoDialog);
                       break;
                    case R.id.take_photo:
                        takePhoto(requestCode);
                        ViewHelper.dismiss(addPhotoDialog);
                        break;
                    case R.id.cancel:
                        ViewHelper.dismiss(addPhotoDialog);
                        break;
                }
            }
        };

        view.findViewById(R.id.add_photo_from_gallery).setOnClickListener(actions);
        view.findViewById(R.id.take_photo).setOnClickListener(actions);
        view.findViewById(R.id.cancel).setOnClickListener(actions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, leaving the current photo and title as they
        // were.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_CODE_SELECT_PHOTO:
                case REQUEST_CODE_TAKE_PHOTO:
                    Uri u = getPhotoUploadUri(data);
                    // A new photo replaces the old one only if it resolves to an existing local
                    // file; otherwise promptPhotoError explains why.
                    boolean fileExists = resolveFile(u);
                    if(fileExists) {
                        getIntent().putExtra(INTENT_EXTRA_PHOTO_URI, u);
                        // The view is already laid out at this point, so the thumbnail is drawn
                        // directly instead of through initThumbnail.
                        updateThumbnail();
                    }
                    else {
                        promptPhotoError(u);
                    }
                    break;
                case REQUEST_CODE_SELECT_DISH_NAME:
                    // The picker returns the title under the same key this activity sent it with;
                    // the refresh then shows the opinion fields once the title is non-empty.
                    String dishTitle = data.getStringExtra("restaurant_photo[dish_title]");
                    this.dishTitle.setText(dishTitle);
                    refreshDishControlsDisplay();
                    break;
            }
        }
    }

    /**
     * Shows an error when a non-local photo is selected.
     * @param photoUri
     */
    private void promptPhotoError(Uri photoUri) {
        // An http path, or a Uri accepted by isPicasaUri, gets the not-on-disk message; anything
        // else, such as a null or empty path, gets the generic unavailable message.
        String path = ImageHelper.getRealPathFromURI(photoUri);
        int messageResId = R.string.dialog_error_photo_unavailable;
        if (!StringUtils.isNullOrEmpty(path) &&  path.startsWith("http")) {
            messageResId = R.string.dialog_error_photo_not_on_disk;
        }
        else if (ImageHelper.isPicasaUri(photoUri)) {
            messageResId = R.string.dialog_error_photo_not_on_disk;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.common_ok, null);
        builder.show();
    }
}
