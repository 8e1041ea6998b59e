/*
 * Turns finished downloads into saved logos. When a file completes, its name is looked up in the
 * shared pending map of LogoManager, and the file is read from app-private storage and decoded
 * into a bitmap. The bitmap is wrapped with the entry's file name, version and date range and
 * passed to LogoManager.saveLogo. The finished and progress callbacks do nothing.
 */
package unnamed;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class ImageFileLoader implements DownloadTaskListener{


    final LogoManager cache;
    private ContextWrapper context;

    public ImageFileLoader(LogoManager cache,ContextWrapper context){
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void onFinished() {

    }




    @Override
    public void onProgress(String fileName, boolean hasSize, long size,
                           long readBytes) {

    }



    @Override
    public void onComplete(String path, String fileName) {
        // With no context, pending entries are cleared, so the lookup below finds nothing and the
        // method returns.
        if(context == null){
            if (cache.logoMap != null)
                cache.logoMap.clear();
        }
        LogoUpdateInfo imageInfo = (LogoUpdateInfo) cache.logoMap.get(fileName);
        // Downloads that have no pending entry are ignored.
        if(imageInfo == null){
            return;
        }
        FileInputStream fis = null;
        if(context != null){
            try {
                // openFileInput reads from the app's private files directory, so fileName must be
                // a bare name without path separators.
                fis = context.openFileInput(fileName);
                // decodeStream returns null when the data cannot be decoded, and that null goes
                // into the CachedBitmap unchanged.
                Bitmap b = BitmapFactory.decodeStream(fis);
                CachedBitmap cb = new CachedBitmap(b, imageInfo.getFileName(), imageInfo.getVersion(),imageInfo
                        .getStartDate(),imageInfo
                        .getEndDate());
                LogoManager.saveLogo(cache, context, cb);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally{
                // This removal sits in finally, so each entry is consumed once, even when the file
                // was not found.
                if (cache.logoMap != null)
                    cache.logoMap.remove(fileName);
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

        }
    }
}
