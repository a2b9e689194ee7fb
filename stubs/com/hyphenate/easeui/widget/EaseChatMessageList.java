// Stand-in for the Hyphenate UI kit's message list (the IM service is not served here): an empty list view
// in the chat screen, as no message reaches it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EaseChatMessageList extends ListView {

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
