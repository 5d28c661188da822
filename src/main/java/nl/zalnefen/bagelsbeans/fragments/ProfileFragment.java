/*
 * Shows the signed-in member's profile (avatar, name, registration date, email, points and credit
 * balance) and lets them change the avatar, open the user agreement or log out. On each resume the
 * views are filled from the user cached in SharedPref. Realtime database listeners on the points
 * and credit-balance nodes are attached then and removed in onPause, and they update the cached
 * user or the text views as values arrive. A new avatar comes from the camera (written to a
 * FileProvider URI kept in saved state) or from the gallery. onActivityResult decodes it, and
 * uploadFile rotates it by its EXIF orientation, center-crops it to a square, uploads it to
 * Firebase Storage and saves the download URL as the user's icon. The camera path first shows a
 * one-time permission explanation, and a refusal opens the main activity's drawer.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.ProfilePresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IProfileView;
import nl.zalnefen.bagelsbeans.transforms.CircleTransform;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.Formatter;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_profile)
public class ProfileFragment extends BaseFragment<ProfilePresenter> implements IProfileView {
    /**
     * Side length in pixels of the square avatar that uploadFile produces before JPEG compression.
     */
    private static final int imageWidthHeight = 270;
    /**
     * Has the same value, 101, as REQUEST_IMAGE_CAPTURE. The two do not collide because this code
     * comes back through onRequestPermissionsResult and the other through onActivityResult.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    @ViewById(R.id.button_edit_settings)
    protected Button mButtonEditSettings;
    @ViewById(R.id.logout_button)
    protected TextView mLogoutButton;
    /**
     * Path whose EXIF orientation uploadFile reads: the camera temp file set in createImageFile,
     * or the path part of a gallery URI. It is kept in the instance state so it outlives
     * recreation of the fragment while another app is in front.
     */
    @InstanceState
    protected String mCurrentPhotoPath;
    /**
     * Content URI that the camera app writes the full-size photo to. onActivityResult decodes the
     * picture from here, so it must survive recreation of the fragment.
     */
    @InstanceState
    protected Uri mPhotoUri;
    private final int REQUEST_IMAGE_CAPTURE = 101;
    private final int REQUEST_IMAGE_PHOTO_GALLERY = 102;
    @ViewById(R.id.text_view_member_since_date)
    protected TextView mDateView;
    @ViewById(R.id.text_view_email_adress)
    protected TextView mEmailView;
    @ViewById(R.id.top_image_view)
    protected ImageView mTopImageView;
    @ViewById(R.id.user_image)
    protected ImageView mAvatarImageView;
    @ViewById(R.id.user_name_view)
    protected TextView mUserNameView;
    @ViewById(R.id.credit_view)
    TextView mCreditsView;
    @ViewById(R.id.image_likes)
    protected ImageView mLikesImageView;
    @ViewById(R.id.likes_view)
    protected TextView mLikesView;
    @ViewById(R.id.profile_holder)
    protected RelativeLayout mProfileHolder;
    private Double mValue;

    /**
     * SimpleDateFormat to parse the registration date
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    /**
     * True while an agreement request is outstanding, so repeated taps do not start more requests.
     * It is cleared only in onEulaReceived.
     */
    private boolean mIsLoadingEulaAgreement;
    /**
     * Tolerance getBalance uses to decide whether a balance is a whole number and can be shown
     * without decimals.
     */
    private double epsilon = 0.0000001;
    /**
     * The database listeners added in onResume, removed again in onPause.
     */
    private DatabaseReference mPointsRef;
    private ValueEventListener mPointsListener;
    private ChildEventListener mPointsChildListener;
    private DatabaseReference mBalanceRef;
    private ValueEventListener mBalanceListener;

    /**
     * Each resume rebuilds the views and registers fresh database listeners: points through
     * initUserViews and balance through getBalance. onPause removes them again, so every
     * resume/pause pair adds and removes one set. The host activity must be a MainActivity because
     * of the cast.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().hideSoftKeyboard();
        mProfileHolder.bringToFront();
        mProfileHolder.invalidate();

        initUserViews();
        getBalance();
        ((MainActivity) getActivity()).getMemberDetails();
    }

    /**
     * mPointsRef stays null if initUserViews returned early for a user without member details,
     * which is why it is checked. mBalanceRef is assigned by getBalance on every resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPointsRef != null) {
            mPointsRef.removeEventListener(mPointsListener);
            mPointsRef.removeEventListener(mPointsChildListener);
        }
        mBalanceRef.removeEventListener(mBalanceListener);
    }

    /**
     * Takes a 1-based month, as Joda's getMonthOfYear returns, and shifts it to the 0-based array
     * of month names in the default locale. For example, 3 reads index 2, the third month's name.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }

    /**
     * Asks DataManager for fresh user details and a favourite date; both callbacks only rewrite
     * the cached user in SharedPref. The views below do not wait for those callbacks. They are
     * filled right away from whatever user SharedPref holds now, so new data appears on a later
     * resume or through the listeners.
     */
    private void initUserViews() {
        DataManager.getInstance().getUserDetail(UserManager.getInstance().getCurrentUser().getUid(), new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object data) {
                User user = (User) data;
                SharedPref.getInstance().setUserObject(user);
            }

            @Override
            public void OnError(Exception exception) {
            }
        }, new DataManager.FavouriteDateListener() {
            @Override
            public void onFavoriteDateFound(Long favouriteDate) {
                User user = SharedPref.getInstance().getUserObject();
                user.getMemberDetails().setFavouriteDate(favouriteDate);
                SharedPref.getInstance().setUserObject(user);
            }
        });

        // Assumes a cached user exists; getMemberDetails is called on it without a null check.
        User user = SharedPref.getInstance().getUserObject();

        // Without member details nothing is shown, and the points listener is not registered
        // either.
        if (user.getMemberDetails() == null)
            return;

        Bitmap placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
        RoundedBitmapDrawable placeholder = RoundedBitmapDrawableFactory.create(getResources(), placeholderBitmap);
        placeholder.setCircular(true);

        Glide.with(getContext())
                .load(user.getMemberDetails() != null ? user.getMemberDetails().getIcon() : null)
                .asBitmap()
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CircleTransform(getContext()))
                .into(mAvatarImageView);
        // Registered here, after the early return, so points are only watched for users that have
        // member details.
        listenForPointChanged();

        mUserNameView.setText(user.getMemberDetails().getFirst_name() + " " + user.getMemberDetails().getLast_name());

        // The guard tests getRegistered, but the text comes from the member details'
        // registration_date. If parsing fails or that value is null, the exception is only logged
        // and date stays null. Joda treats a null instant as the current moment, so today's day,
        // month and year are shown.
        if (user.getRegistered() != null) {
            Date date = null;
            try {
                date = dateFormat.parse(user.getMemberDetails().getRegistration_date());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
            DateTime registrationDate = new DateTime(date);
            mDateView.setText(registrationDate.getDayOfMonth() + " "
                    + getMonth(registrationDate.getMonthOfYear()) + " "
                    + registrationDate.getYear());
        }

        if (user.getMemberDetails() != null) {
            mEmailView.setText(user.getMemberDetails().getEmail());
        }

        // The balance is first formatted with two decimals. That text is kept only if it contains
        // a comma; otherwise it is shown with no decimals and a ",-" suffix. With no credit data
        // the text is zero formatted the same way. getBalance's listener can overwrite this text
        // later.
        if (SharedPref.getInstance().getUserObject().getTcs() != null) {
            if (Formatter.formatDoubleToRequiredDecimals(SharedPref.getInstance().getUserObject().getTcs().getCurrentBalance(), 2, getContext()).contains(",")) {
                mCreditsView.setText(Formatter.formatDoubleToRequiredDecimals(SharedPref.getInstance().getUserObject().getTcs().getCurrentBalance(), 2, getContext()));

            } else {
                mCreditsView.setText(Formatter.formatDoubleToRequiredDecimals(SharedPref.getInstance().getUserObject().getTcs().getCurrentBalance(), 0, getContext()) + ",-");
            }
        } else {
            mCreditsView.setText(Formatter.formatDoubleToRequiredDecimals(0.0, 0, getContext()) + ",-");
        }
    }

    /**
     * Watches Members/<uid>/points_balance in two ways. A value listener fires once with the
     * current value and again on each change. A child listener fires when a child under that node
     * changes. Both write the value into the cached user and then show it in mLikesView. The
     * references are kept in fields so onPause can detach both listeners.
     */
    private void listenForPointChanged() {

        mPointsRef = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("points_balance");

        mPointsListener = mPointsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final User user = SharedPref.getInstance().getUserObject();
                // The node must hold a whole number or be absent, because the snapshot value is
                // cast straight to Long.
                user.setPoints_balance((Long) dataSnapshot.getValue());
                SharedPref.getInstance().setUserObject(user);
                if (mLikesView != null)
                    mLikesView.setText(String.valueOf(SharedPref.getInstance().getUserObject().getPoints_balance()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Of the child callbacks, only onChildChanged acts. It stores that child's value as the
        // points balance and, unlike the value listener, does not check whether mLikesView is
        // still bound.
        mPointsChildListener = mPointsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                final User user = SharedPref.getInstance().getUserObject();
                user.setPoints_balance((Long) dataSnapshot.getValue());
                SharedPref.getInstance().setUserObject(user);

                mLikesView.setText(String.valueOf(SharedPref.getInstance().getUserObject().getPoints_balance()));
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Is called on click of change settings
     */
    @Click(R.id.button_edit_settings)
    void onChangeSettingsClick() {
        getBaseActivity().gotoFragment(ProfileSettingsFragment_.builder().build(), true);
    }

    /**
     * Asks for confirmation first. The right ("yes") button dismisses the dialog and then logs
     * out; the left one only dismisses.
     */
    @Click(R.id.logout_button)
    void onLogoutButtonClick() {
        showDialog(DialogFactory.createLogoutProfileDialog(getString(R.string.profile_confirmation_dialog_title),
                getString(R.string.logout_message), getString(R.string.button_no), getString(R.string.button_yes), new MyDoubleDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MyDoubleDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(MyDoubleDialog dialog) {
                        dialog.dismiss();
                        logOutUser();
                    }
                }));
    }

    @Click(R.id.change_profile_picture_button)
    void onChangeProfilePictureButtonClick() {
        createChangeProfilePictureDialog().show();
    }

    /**
     * Starts at most one agreement request at a time through the presenter. The reply arrives in
     * onEulaReceived, which clears the flag.
     */
    @Click(R.id.textview_profile_agreement_policy)
    void onProfileSettingsAgreementPolicyClicked() {
        if (!mIsLoadingEulaAgreement) {
            mPresenter.getEulaAgreement();
            mIsLoadingEulaAgreement = true;
        }
    }

    /**
     * Two-choice picker: the positive button takes a photo and the neutral button picks from the
     * gallery. The camera branch shows the explanation dialog only the first time, tracked by a
     * SharedPref flag set right away. After that it checks the permission directly and opens the
     * main activity's drawer when it is missing.
     */
    public Dialog createChangeProfilePictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set the dialog message
        builder.setMessage(R.string.profile_dialog_message)
                // Set the action buttons
                .setPositiveButton(R.string.profile_dialog_camera, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (!SharedPref.getInstance().getCameraPermissionAsked()) {
                            showRequestCameraPermissionDialog();
                            SharedPref.getInstance().setCameraPermissionAsked(true);
                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                dispatchTakePictureIntent();
                            } else {
                                ((MainActivity) getActivity()).getDuoDrawerLayout().openDrawer(Gravity.START);
                            }
                        }
                    }
                })
                .setNeutralButton(R.string.profile_dialog_gallery, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dispatchChoosePictureIntent();
                    }
                });

        return builder.create();
    }

    /**
     * When the camera permission is missing, this explains why before asking. "Left" opens the
     * drawer without asking, and "right" starts the system request, whose answer arrives in
     * onRequestPermissionsResult. When the permission is already granted, it goes straight to the
     * camera.
     */
    private void showRequestCameraPermissionDialog() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showDialog(DialogFactory.createCameraRequestDialog(getString(R.string.camera_dialog_title),
                    getString(R.string.camera_dialog_profile_body), getString(R.string.home_dialog_left_button), getString(R.string.home_dialog_right_button), new MyDoubleDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClick(MyDoubleDialog dialog) {
                            dialog.dismiss();
                            ((MainActivity) getActivity()).getDuoDrawerLayout().openDrawer(Gravity.START);
                        }

                        @Override
                        public void onRightButtonClick(MyDoubleDialog dialog) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    CAMERA_PERMISSION_REQUEST_CODE);
                            SharedPref.getInstance().setCameraPermissionAsked(true);

                            dialog.dismiss();
                        }
                    }));
        } else {
            dispatchTakePictureIntent();
        }
    }

    /**
     * An empty grantResults array counts as a refusal and opens the drawer like a denial does.
     * Request codes other than the camera one are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {
                    ((MainActivity) getActivity()).getDuoDrawerLayout().openDrawer(Gravity.START);
                }
            }
        }
    }

    /**
     * Creates the target file first so the camera has a place to write. If file creation throws,
     * the error is only logged and no intent starts. If no camera app resolves the intent, nothing
     * happens either, although mPhotoUri has already been set.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
            if (photoFile != null) {
                // The authority must match a FileProvider declared for this package. The URI is
                // kept in a field (and in the saved state) because the camera writes to
                // EXTRA_OUTPUT, and onActivityResult reads the photo back from mPhotoUri rather
                // than from the result intent.
                mPhotoUri = FileProvider.getUriForFile(getContext(), "nl.zalnefen.bagelsbeans.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                // Continue only if a camera app can handle the intent
                if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * File.createTempFile adds its own unique digits between the "JPEG_<millis>_" prefix and
     * ".jpg". The file is placed in the app-specific external pictures directory, which the
     * FileProvider URI must cover.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = "JPEG_" + System.currentTimeMillis() + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

// Remember the path for reading the EXIF orientation later
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The data URI is built from the public pictures directory path. The chosen image comes back
     * as a content URI in the result intent's data, which onActivityResult reads.
     */
    private void dispatchChoosePictureIntent() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        File file = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        Uri uri = Uri.parse(file.getPath());
        pickPhoto.setDataAndType(uri, "image/*");
        startActivityForResult(pickPhoto, REQUEST_IMAGE_PHOTO_GALLERY);
    }

    /**
     * This method logs out the user and resets the app
     */
    private void logOutUser() {
        // Reset all flags
        SharedPref.getInstance().setRegistered(false);
        // The cached user, registration flag and welcome-popup time are cleared first. The
        // remove-device command is sent before signOut, DataManager is reset after it, and only
        // then is the activity finished and the setup screen started.
        SharedPref.getInstance().setUserObject(null);
        SharedPref.getInstance().setSeenWelcomePopupTime(0L);
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().removeDeviceCommand(), null);
        // Sign out
        FirebaseAuth.getInstance().signOut();
        // Reset the app
        DataManager.reset();
        getActivity().finish();
        // Start setup activity
        SetupActivity_.intent(this).start();
    }

    /**
     * The presenter receives this fragment as its IProfileView.
     */
    @Override
    ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    protected void OnViewsInitialized() {}

    /**
     * The toolbar's right button returns to the home fragment. The tag passed along comes from a
     * second, freshly built HomeFragment_.
     */
    @Override
    protected void handleToolbar() {
        setTitle(R.string.menu_profile);
        setRightButtonDrawable(R.drawable.toolbar_home, false);

        getRightButtonTooblar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragment(HomeFragment_.builder().build(), false, HomeFragment_.builder().build().getTag());
            }
        });
    }

    /**
     * Only RESULT_OK results are handled; cancelled picks or captures are ignored. Both branches
     * decode a bitmap and hand it to uploadFile along with the cached user, whose icon gets
     * replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // upload photo from camera
                case REQUEST_IMAGE_CAPTURE:
                    try {
                        // The camera result intent is not used; the photo is read from mPhotoUri,
                        // where EXTRA_OUTPUT told the camera to write it.
                        Bitmap bm = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(mPhotoUri));
                        uploadFile(bm, SharedPref.getInstance().getUserObject());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // upload photo from gallery
                case REQUEST_IMAGE_PHOTO_GALLERY:
                    // The URI's path part is stored as mCurrentPhotoPath so uploadFile has a path
                    // for its EXIF lookup. If that path cannot be opened as a file, the rotation
                    // step logs the error and leaves the bitmap as it was.
                    Uri photoUri = data.getData();
                    mCurrentPhotoPath = photoUri.getPath();
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
                        uploadFile(bitmap, SharedPref.getInstance().getUserObject());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the JPEG bytes, uploads them, then fetches the download URL. Only then does it change
     * the user's icon, refresh the avatar and write the user to the database. Only success
     * callbacks are registered, so a failed upload or URL lookup leaves the icon unchanged.
     */
    private void uploadFile(Bitmap bitmap, final User user) {
        // Each upload gets a new object named by the current time in milliseconds under the
        // member's uid, so earlier avatars are not overwritten.
        final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("Members")
                .child("/" + UserManager.getInstance().getCurrentUser().getUid() + "/" + System.currentTimeMillis() + ".jpg");

        // Compress the rotated and cropped bitmap into JPEG bytes
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Processing needs both a bitmap and a path. If either is null, baos stays empty and
        // putBytes below still runs with zero bytes. The bitmap is rotated upright before
        // cropping, so the square is cut from the correctly oriented image. Quality 100 keeps JPEG
        // loss to a minimum at 270×270.
        if (bitmap != null && mCurrentPhotoPath != null) {
            if (rotateToExifOrientation(bitmap, mCurrentPhotoPath) != null) {
                try {
                    scaleCenterCrop(rotateToExifOrientation(bitmap, mCurrentPhotoPath), imageWidthHeight, imageWidthHeight).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] data = baos.toByteArray();

        UploadTask uploadTask = storageRef.putBytes(data);
        // The upload is followed by a second asynchronous step, the download URL lookup. Its
        // result is a public URL for the new object, which becomes the icon string used both by
        // Glide and by the saved user.
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Task<Uri> downloadUrl = taskSnapshot.getStorage().getDownloadUrl();
                downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri != null) {
                            user.getMemberDetails().setIcon(uri.toString());
                            SharedPref.getInstance().setUserObject(user);

                            // The picture is shown only while the view is bound; the icon is
                            // saved either way.
                            if (mAvatarImageView != null) {
                                Bitmap placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                                RoundedBitmapDrawable placeholder = RoundedBitmapDrawableFactory.create(getResources(), placeholderBitmap);
                                placeholder.setCircular(true);

                                Glide.with(getContext())
                                        .load(user.getMemberDetails().getIcon())
                                        .asBitmap()
                                        .placeholder(placeholder)
                                        .error(placeholder)
                                        .transform(new CircleTransform(getContext()))
                                        .into(mAvatarImageView);
                            }
                            UserManager.getInstance().updateDatabaseUserData(user, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Scales so the image covers the target, then centers it and lets the overflow fall outside
     * the canvas. Example: a 1080×1920 source to 270×270 gives xScale 0.25 and yScale 0.140625, so
     * scale is 0.25 and the scaled size is 270×480. Then left is 0 and top is -105, so 105 pixels
     * are cut from the top and from the bottom.
     */
    private Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Reads the orientation tag from the file at path and turns the bitmap by 90, 180 or 270
     * degrees to match. A missing tag counts as normal, and mirrored or other values leave the
     * bitmap as it is. If the file cannot be read, the IOException is logged and the input bitmap
     * is returned unchanged.
     */
    private Bitmap rotateToExifOrientation(Bitmap bitmap, @NonNull String path) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    if (rotateImage(bitmap, 90) != null) {
                        bitmap = rotateImage(bitmap, 90);
                    }
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    if (rotateImage(bitmap, 180) != null) {
                        bitmap = rotateImage(bitmap, 180);
                    }
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    if (rotateImage(bitmap, 270) != null) {
                        bitmap = rotateImage(bitmap, 270);
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns a new bitmap rotated clockwise by rotationAngle with filtering on, or null if
     * creation throws. A 90 or 270 degree turn swaps the dimensions, e.g. 4000×3000 becomes
     * 3000×4000.
     */
    private Bitmap rotateImage(@NonNull Bitmap bitmap, float rotationAngle) {
        Matrix matrix = new Matrix();
        Bitmap rotatedImage = null;
        matrix.postRotate(rotationAngle);
        try {
            rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotatedImage;
    }

    /**
     * Watches Members/<uid>/credit/balance and rewrites mCreditsView on the first value and on
     * every change. The listener and reference are kept in fields for onPause. An absent node, or
     * a view that is no longer bound, leaves the text as it is.
     */
    public void getBalance() {
        mBalanceRef = FirebaseDatabase.getInstance().getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("credit")
                .child("balance");
        mBalanceListener = mBalanceRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null && mCreditsView != null) {
                    // Set balance
                    double d = Double.valueOf(dataSnapshot.getValue().toString());
                    // The fractional part decides the format. For 12.5, |12.5 - 12| = 0.5 exceeds
                    // epsilon, so two decimals are used. For 12.0 the difference is 0, so no
                    // decimals are shown, followed by ",-". The same holds for negatives, since
                    // the int cast truncates toward zero: -2.5 gives 0.5.
                    if (Math.abs(d - (int) d) > epsilon) {
                        mCreditsView.setText(Formatter.formatDoubleToRequiredDecimals(d, 2, getContext()));
                    } else
                        mCreditsView.setText(Formatter.formatDoubleToRequiredDecimals(d, 0, getContext()) + ",-");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Opens the agreement link in whatever app handles ACTION_VIEW, then clears the loading flag
     * so a later tap can request it again.
     */
    @Override
    public void onEulaReceived(String link) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
        mIsLoadingEulaAgreement = false;
    }
}
