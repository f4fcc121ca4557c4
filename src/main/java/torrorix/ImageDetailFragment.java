/*
 * Shows one product image in a gesture-enabled view and loads it off the UI thread. newInstance
 * stores the file path in the fragment arguments and onCreate reads it back. onCreateView finds
 * the view, then onActivityCreated sets a placeholder and starts BitmapWorkerTask, whose bitmap
 * replaces the placeholder only if the view is still reachable.
 */
package torrorix;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.EchoPlusApp;

import com.polites.android.GestureImageView;

import ep_next.com.R;

import java.io.File;
import java.lang.ref.WeakReference;

import revamp.EPFragmentBase;

public class ImageDetailFragment extends EPFragmentBase
{
    private String mImageFilePath;
    /**
     * Bundle key shared by newInstance, which writes the path, and onCreate, which reads it; both
     * must use the same key.
     */
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private GestureImageView mImageView;
    
    /**
     * The path is kept in the arguments rather than only in a field, so it is still there when the
     * system recreates the fragment from its arguments.
     */
    public static ImageDetailFragment newInstance(final String imageFilePath)
    {
        final ImageDetailFragment f = new ImageDetailFragment();
        
        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageFilePath);
        f.setArguments(args);
        
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no arguments the path stays null, and onActivityCreated then leaves only the
        // placeholder.
        mImageFilePath =
                getArguments() != null ? getArguments().getString(
                        IMAGE_DATA_EXTRA)
                        : null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        final View v =
                inflater.inflate(R.layout.image_detail_fragment, container,
                        false);
        mImageView = v.findViewById(R.id.imageView);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // The placeholder is set first. It stays if the path is null or empty, the file does not
        // exist, or the load returns null.
        mImageView.setImageResource(R.drawable.noimage);
        
        if ((mImageFilePath != null) && (!mImageFilePath.isEmpty()))
        {
            File file = new File(mImageFilePath);
            if (file.exists())
            {
                // A new task is built on each call, and the path is passed as the single execute
                // parameter read back as params[0].
                final BitmapWorkerTask task = new BitmapWorkerTask(mImageView);
                task.execute(mImageFilePath);
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mImageView != null)
        {
            // Clearing the drawable drops the view's hold on the loaded bitmap when the fragment
            // is destroyed.
            mImageView.setImageDrawable(null);
        }
    }
    
    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so only
     * onPostExecute touches the view.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
    {
        private final WeakReference<GestureImageView> imageViewReference;
        
        public BitmapWorkerTask(GestureImageView imageView)
        {
            // Use a WeakReference to ensure the ImageView can be garbage
            // collected
            imageViewReference = new WeakReference<>(imageView);
        }
        
        @Override
        protected Bitmap doInBackground(String... params)
        {
            final String imageFilPath = params[0];
            return EchoPlusApp.getInstance().getImageManager()
                    .getBitmap(imageFilPath, false);
        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            // A null bitmap keeps the placeholder. If the reference has been cleared, the view was
            // collected before the load finished and the result is dropped.
            if (imageViewReference != null && bitmap != null)
            {
                final GestureImageView imageView = imageViewReference.get();
                if (imageView != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
