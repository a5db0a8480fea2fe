/*
 * Stand-in for the Facebook SDK's LikeView (not served): a Like button for an object, with
 * setLikeViewStyle and setObjectIdAndType. A press toggles the local liked state; no network.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LikeView extends Button {
    public enum Style {
        STANDARD, BUTTON, BOX_COUNT
    }

    public enum ObjectType {
        UNKNOWN, OPEN_GRAPH, PAGE
    }

    private String objectId;
    private ObjectType objectType = ObjectType.UNKNOWN;
    private Style style = Style.STANDARD;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objectId != null) {
                    setSelected(!isSelected());
                    setText(isSelected() ? "Liked" : "Like");
                }
            }
        });
    }

    public void setLikeViewStyle(Style style) {
        this.style = style;
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }
}
