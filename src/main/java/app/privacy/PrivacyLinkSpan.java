/*
 * A link-styled span drawn underlined in a fixed blue; a tap opens PrivacyDetailActivity from the
 * clicked view's context, with the isPrivacy extra set to false.
 */
package app.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.weltetec.garlator.activity.PrivacyDetailActivity;

public final class PrivacyLinkSpan extends ClickableSpan {
	
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), PrivacyDetailActivity.class);
        intent.putExtra("isPrivacy", false);
        view.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Base link styling is applied first so the colour set next overrides it.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#42A4FF"));
        ds.setUnderlineText(true);
    }
}
