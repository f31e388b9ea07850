// Stand-in for Minecraft's net.minecraft.client.CameraType: the three camera perspectives.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true),
    /**
     * Unlike Minecraft's enum, this one has no THIRD_PERSON_FRONT value.
     */
    THIRD_PERSON_BACK(false);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }
}
