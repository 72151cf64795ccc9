/** Listener of the items: told when an item's state changes. */
public interface g
{
  public void itemStateChanged(k item);
}
