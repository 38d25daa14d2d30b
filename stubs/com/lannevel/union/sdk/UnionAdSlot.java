// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): an ad request (slot).
package com.lannevel.union.sdk;

public class UnionAdSlot {

    private long slotId;
    private int slotType;
    private float expressWidth;
    private float expressHeight;
    private int template;
    private int adCount = 1;
    private int orientation;
    private boolean force;

    long getSlotId() {
        return slotId;
    }

    int getAdCount() {
        return adCount;
    }

    /** Expected view width and height in dp; 0 leaves that side to the content. */
    float getExpressWidth() {
        return expressWidth;
    }

    float getExpressHeight() {
        return expressHeight;
    }

    /** A forced video (one the user sits through) is served as a full-screen video. */
    boolean isForce() {
        return force;
    }

    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setIsForce(boolean force) {
            slot.force = force;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
