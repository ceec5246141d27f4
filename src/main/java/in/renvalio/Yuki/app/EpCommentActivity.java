package in.renvalio.Yuki.app;

/**
 * An episode comment with its replies, under the name the episode page opens it by; it is
 * CommentReplyActivity (extras "commentId" and "episodePage").
 */
public class EpCommentActivity extends CommentReplyActivity {
}
