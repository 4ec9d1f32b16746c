// Stand-in for an ad service's banner view: a plain solid strip with the word "Ad". It loads nothing.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdBanner extends TextView {
	public AdBanner(Context context){
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setPadding(0, 12, 0, 12);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(40, 40, 120));
	}
}
