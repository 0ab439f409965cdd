package com.norvivik.wechatbeauty.faceunity.entity;

/**
 * One entry of the server's sticker list; it carries the same fields as the effect it is
 * downloaded and applied as.
 */
public class StickerItem extends Effect {
}
