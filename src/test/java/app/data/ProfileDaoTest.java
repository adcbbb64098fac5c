/*
 * Checks that the single profile starts absent, and that updatePicture and updateEmail each write
 * only their own columns. Fields changed on the object but outside those columns stay as stored.
 */
package app.data;

import org.junit.Test;

import app.model.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProfileDaoTest extends DbTest {

    @Test
    public void profilePictureAndEmailChangeAlone() {
        assertNull(ProfileDao.getProfile());
        Profile profile = new Profile();
        profile.name = "Ann";
        profile.email = "ann@example.org";
        profile.picturePath = "/old.png";
        profile.id = (int) ProfileDao.insertProfile(profile);

        // The name is changed on the object too, but updatePicture must leave the stored name as
        // it was inserted.
        profile.name = "Bob";
        profile.picturePath = "/new.png";
        profile.pictureUrl = "gs://photo";
        ProfileDao.updatePicture(profile);
        Profile read = ProfileDao.getProfile();
        assertEquals("Ann", read.name);
        assertEquals("/new.png", read.picturePath);
        assertEquals("gs://photo", read.pictureUrl);

        profile.email = "bob@example.org";
        // Clearing the path on the object shows that updateEmail does not write it; the stored
        // path stays "/new.png".
        profile.picturePath = null;
        ProfileDao.updateEmail(profile);
        read = ProfileDao.getProfile();
        assertEquals("bob@example.org", read.email);
        assertEquals("/new.png", read.picturePath);
    }
}
