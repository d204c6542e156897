// Stand-in for the Easemob SDK's MessageBody: what a message carries.
package com.easemob.chat;

public abstract class MessageBody {
}
