// Stand-in for the Flutter engine's BasicMessageChannel.Reply (channel.ReplyCallback).
package channel;

public interface ReplyCallback {
    void handleReply(Object reply);
}
