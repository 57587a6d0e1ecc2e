package com.lansaria.app.biaoqiang;

/**
 * One emoji of the face grid (FaceAdapter); FaceAdapter reads none of its members.
 */
public class ChatEmoji {
}
