/**
 * A context object held by Container2; it has no members.
 */
public class Context {
}
