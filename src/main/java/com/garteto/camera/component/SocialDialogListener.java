package com.garteto.camera.component;

import com.garteto.camera.domain.Comment;
import com.garteto.camera.domain.Praise;

/**
 * Hears what the user did in a photo's comment dialog: a comment added, a praise given or taken
 * back, and the dialog closed.
 */
public interface SocialDialogListener {

	void onCommentAdded(Comment comment);

	void onPraiseChanged(Praise praise);

	void onDismissed();
}
