// Stand-in for the Flutter engine's MethodChannel.Result: the one type behind the app's several names for it.
package app.channel;

public interface MethodResult extends app.reply.ReplyHandle, bridge.ResultReply {
}
