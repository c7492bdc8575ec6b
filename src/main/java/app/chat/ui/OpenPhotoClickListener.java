/*
 * Click handler that opens Photo2ViewAc for one image URL, which is fixed at construction; the
 * outer ProfileLoadTask argument is only used to build it and is not kept.
 */
package app.chat.ui;

import android.content.Intent;
import android.view.View;

import kr.fendalia.chat.activi.Photo2ViewAc;

public class OpenPhotoClickListener implements View.OnClickListener {
    public final String imageUrl;

    public OpenPhotoClickListener(MoreFragment.ProfileLoadTask outer, String image_url) {
        this.imageUrl = image_url;
    }

    @Override
    public void onClick(View view) {
        // Launched from the static MoreFragment.appContext with the URL as the image_url extra.
        Intent intent = new Intent(MoreFragment.appContext, Photo2ViewAc.class);
        intent.putExtra("image_url", imageUrl);
        MoreFragment.appContext.startActivity(intent);
    }
}
