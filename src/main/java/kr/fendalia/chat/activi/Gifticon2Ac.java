/*
 * A Web2Contents subclass that only supplies its title and URL extras.
 */
package kr.fendalia.chat.activi;

import android.os.Bundle;

import app.util.AppUtil;

import kr.fendalia.chat.R;

/**
 * Gifticon (mobile voucher) guide: the server's gifticon page, titled and shown as Web2Contents
 * shows its pages.
 */
public class Gifticon2Ac extends Web2Contents {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras go onto the intent before super.onCreate, so they are already present when
        // the inherited onCreate runs; the URL is built on the stored app2 base.
        getIntent().putExtra("goTitle", getString(R.string.gifticon2_title))
                .putExtra("goUrl", AppUtil.getServerUrl(this, "app2") + "/chat/web_g5_one.php?bo_table=gifticon&wr_id=1");
        super.onCreate(savedInstanceState);
    }
}
