package net.sytador.common.jsonentity;

/**
 * Reply of the unfollow request; only its notice info is read.
 */
public class TweetUnfollowResult extends JsonBaseObject {
}
