/*
 * Has no members of its own, so it behaves exactly like ActivityPhone.
 */
package by.dratalix.tasks.test.activity;

public class ActivityTablet extends ActivityPhone
{
}
