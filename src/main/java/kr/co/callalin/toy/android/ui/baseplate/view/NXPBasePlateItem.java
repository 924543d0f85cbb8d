/*
 * A custom linear layout for one base-plate row that passes title, icon and background changes on
 * to its child views. initView looks up the title text, the icon image and the container by id.
 * Each setter then writes to the matching child and does nothing while that child is still null,
 * so calls made before initView, or on a layout without that id, have no effect.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPBasePlateItem extends NXPLinearLayout {

    private TextView baseplateTitle;
    private ImageView baseplateIcon;
    private View containerView;
    public NXPBasePlateItem(Context context) {
        super(context);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        baseplateTitle = (TextView)findViewById(R.id.baseplate_item_title);
        baseplateIcon = (ImageView)findViewById(R.id.baseplate_icon);
        containerView = findViewById(R.id.baseplate_item);
    }

    public void setTitle(String title) {
        if(baseplateTitle != null) {
            baseplateTitle.setText(title);
        }
    }
    /**
     * Overridden to paint the inner container instead of this layout, and without calling super,
     * so the outer layout's own background is left as it was.
     */
    @Override
    public void setBackgroundResource(int drawableResourceId) {
        if(containerView != null) {
            containerView.setBackgroundResource(drawableResourceId);
        }
    }

    /**
     * The drawable goes in as the ImageView's background rather than its image source, so it is
     * stretched to the view's bounds; setIconResource below does the same with a resource id.
     */
    public void setIcon(Drawable drawable) {
        if(baseplateIcon != null) {
            baseplateIcon.setBackground(drawable);
        }
    }

    public void setIconResource(@DrawableRes int drawableResId) {
        if(baseplateIcon != null) {
            baseplateIcon.setBackgroundResource(drawableResId);
        }
    }
}
