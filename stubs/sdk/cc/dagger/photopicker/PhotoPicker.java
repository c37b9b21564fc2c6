// Stand-in for the photo picker library: a small working replacement that starts the system image
// picker for a result (request code REQUEST_CODE; the picked image comes back as data.getData()).
package cc.dagger.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;

    public static PhotoPicker load() {
        return new PhotoPicker();
    }

    public PhotoPicker gridColumns(int columns) {
        return this;
    }

    public PhotoPicker showCamera(boolean showCamera) {
        return this;
    }

    public PhotoPicker single() {
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
