package com.synelio.calus.customer.login;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.calus.customer.R;
import com.synelio.calus.customer.util.Loger;
import com.synelio.calus.customer.util.SPrefClass;
import com.synelio.calus.customer.util.Util;

import java.io.File;

/**
 * Screen that takes a profile photo with the camera, offers a crop, shows the result and, on Done,
 * stores its path under "crop_profile". Only the mode id PIC_PROFILE (200) triggers any capture,
 * crop or save.
 */
public class UploadPhotoActivity extends AppCompatActivity
{

    TextView take_pic, done;
    ImageView docImg;
    Toolbar toolBar;
    ActionBar actionBar;
    /**
     * Request codes for startActivityForResult. CAMERA_CAPTURE (1) and PIC_CROP_PROFILE (5) must
     * differ so onActivityResult can tell the two results apart. PIC_PROFILE is compared with the
     * "id" extra, not with a request code.
     */
    final int CAMERA_CAPTURE = 1;
    File folder, profile_photo_path, profile_image_crop;
    final int PIC_CROP_PROFILE = 5, PIC_PROFILE = 200;
    Context context = this;
    int id;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);

        // Without the extra the mode is 0, which matches no branch, so neither button does
        // anything.
        id = getIntent().getIntExtra("id", 0);

        take_pic = (TextView) findViewById(R.id.tv_takePic);
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        docImg = (ImageView) findViewById(R.id.iv_doc);
        done = (TextView) findViewById(R.id.tv_done);

        setSupportActionBar(toolBar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // Reopening the screen shows the last saved crop before any new capture.
        if (id == PIC_PROFILE)
            if (!SPrefClass.getInstance().getStringData(this, "crop_profile", "").toString().isEmpty())
                displayImage(SPrefClass.getInstance().getStringData(this, "crop_profile", "").toString());

        // Capture folder under the external storage root. mkdir creates a single level and its
        // result is not checked.
        folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "calus");
        if (!folder.exists())
            folder.mkdir();

        // Fixed file name, so each capture replaces the previous one.
        profile_photo_path = new File(folder, "profile.JPG");

        take_pic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isCameraAllowed())
                {
                    if (isWriteStorageAllowed() && isReadStorageAllowed())
                    {
                        Loger.d("calusSe", "isCameraAllowed : " + isCameraAllowed());

                        if (id == PIC_PROFILE)
                        {
                            // Deleting the old capture first means the file exists afterwards only
                            // if the camera wrote a new one.
                            if (profile_photo_path.exists())
                                profile_photo_path.delete();

                            openCamera(CAMERA_CAPTURE, id);
                        }
                    } else
                        requestPermission();
                } else
                {
                    Loger.d("calusSe", "requestCameraPermission..XXXX");
                    requestPermission();
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is saved and no result is set until a crop or its fallback has set
                // profile_image_crop.
                if (id == PIC_PROFILE && profile_image_crop != null)
                {
                    SPrefClass.getInstance().putStringData(UploadPhotoActivity.this, "crop_profile", profile_image_crop.getAbsolutePath());
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });

    }

    //To check permission allowed or not
    private boolean isCameraAllowed()
    {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Get Read Permission
     */
    private boolean isReadStorageAllowed()
    {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Get Write Permission
     */
    private boolean isWriteStorageAllowed()
    {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestPermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            //Explain here why you need this permission
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            //Explain here why you need this permission
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
        {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            //Explain here why you need this permission
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 24);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 24 must match the request code passed in requestPermission.
        if (requestCode == 24)
        {
            // One toast per permission, so up to three appear. An empty result array, as after an
            // interrupted request, shows none.
            int permissionCNT = grantResults.length;

            for (int i = 0; i < permissionCNT; i++)
            {
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    //Displaying a toast
                    Util.showToast(context, "Permissions granted");
                else
                    //Displaying another toast if permission is not granted
                    Util.showToast(context, "Denied the permissions");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With EXTRA_OUTPUT the camera writes to profile_photo_path and the returned Intent may be
        // null, so only the file is used here.
        if (requestCode == CAMERA_CAPTURE)
        {
            // user is returning from capturing an image using the camera
            if (resultCode == RESULT_OK)
            {
                if (id == PIC_PROFILE)
                    performCrop(PIC_CROP_PROFILE, profile_photo_path);

            } else Util.showToast(context, "Unable to take image");
        } else if (requestCode == PIC_CROP_PROFILE)
        {
            // Cancelling the crop, or a crop app that returns no URI, falls back to the uncropped
            // capture.
            if (resultCode == RESULT_OK && data != null && data.getData() != null)
            {
                Uri selectedImage = data.getData();
                fetchPath(selectedImage, requestCode);
            } else
            {
                profile_image_crop = profile_photo_path;
                displayImage(profile_photo_path.getAbsolutePath());
                Loger.d("calus", "PIC_CROP_BACK result fail");
            }

        }
    }

    // display image into image view
    public void displayImage(String imgPath)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and height, a quarter of the pixels; for example 4000x3000 becomes
        // 2000x1500. If the file cannot be decoded the bitmap is null and the view is cleared.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        docImg.setImageBitmap(bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    // method for generate image crop intent

    private void performCrop(int CODE, File filePath)
    {
        // take care of exceptions
        try
        {
            // call the standard crop action intent (the user device may not
            // support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(Uri.fromFile(filePath), "image/*");

            // The CROP action may have no handler. Checking first avoids the exception, and both
            // paths fall back to the uncropped file.
            if (cropIntent.resolveActivity(context.getPackageManager()) != null)
            {
                // start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, CODE);
            } else
            {
                String errorMessage = "Whoops - your device doesn't support the crop action!";
                Util.showToast(context, errorMessage);

                // Only the profile code records the fallback file for Done.
                if (CODE == PIC_CROP_PROFILE)
                    profile_image_crop = profile_photo_path;

                displayImage(filePath.getAbsolutePath());

            }
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe)
        {
            // display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Util.showToast(context, errorMessage);
            if (CODE == PIC_CROP_PROFILE)
                profile_image_crop = profile_photo_path;
            displayImage(filePath.getAbsolutePath());
        }

    }

    private void openCamera(int CAMERA_Header, int id)
    {
        try
        {
            //use standard intent to capture an image
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The output file is set only in profile mode. Without it the camera would return a
            // thumbnail in the Intent, which this class never reads.
            if (CAMERA_Header == CAMERA_CAPTURE && id == PIC_PROFILE)
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((profile_photo_path)));

            // Checking for a camera app before starting avoids ActivityNotFoundException.
            if (captureIntent.resolveActivity(context.getPackageManager()) != null)
                //we will handle the returned data in onActivityResult
                startActivityForResult(captureIntent, CAMERA_Header);

            else
            {
                //display an error message
                String errorMessage = "Whoops - your device doesn't support capturing images!";
                Util.showToast(context, errorMessage);

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            String errorMessage = "Whoops - your device doesn't support capturing images!";
            Util.showToast(context, errorMessage);
        }

    }



    /**
     * Resolves the crop result URI to a file path through the DATA column. Only the first row is
     * read; without a path there the uncropped capture is used.
     */
    public void fetchPath(Uri uri, int CODE)
    {
        Cursor c = getContentResolver().query(uri, null, null, null, null);

        // With no cursor, the profile mode falls back to the uncropped capture.
        if (c == null)
        {
            if (CODE == PIC_CROP_PROFILE)
            {
                profile_image_crop = profile_photo_path;
                displayImage(profile_photo_path.getAbsolutePath());
            }
        } else
        {
            int columnindex = c.moveToFirst() ? c.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
            String picturePath = columnindex >= 0 ? c.getString(columnindex) : null;
            c.close();

            if (CODE == PIC_CROP_PROFILE)
            {
                profile_image_crop = picturePath != null ? new File(picturePath) : profile_photo_path;
                displayImage(profile_image_crop.getAbsolutePath());
            }
        }

    }


}
