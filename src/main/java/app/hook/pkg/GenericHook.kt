package app.hook.pkg

/**
 * Provider hook with no behavior of its own beyond what ProviderHook supplies.
 */
internal class GenericHook(base: Any?, name: String) : ProviderHook(base, name)
